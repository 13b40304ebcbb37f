package tj.humo.transfer.ui

import androidx.appcompat.app.AppCompatActivity

/** The home screen after sign-in (minimal stand-in; the home area writes it in full). */
class MainActivity : AppCompatActivity()
