package tj.humo.transfer.ui.home

import androidx.fragment.app.Fragment

/** Transfer type choice (minimal stand-in; the home area writes it in full). */
class ChooseTypeFragment : Fragment()
