package tj.humo.transfer.ui.auth

import androidx.appcompat.app.AppCompatActivity

/** Sign-in's first screen: the phone number, to which a code is sent. */
class OtpActivity : AppCompatActivity()
