package focus

import android.view.View
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity

/**
 * Account field of the TJ/UZ transfer screen (kind 4): when the field loses focus holding a
 * complete 16-digit card number that has not passed the precheck yet, the precheck runs.
 */
class FocusChangeListener(val kind: Int, val activity: TransferToTJActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Acts only on focus loss, with exactly 16 characters and no passed precheck. A null
        // rawText fails the length test.
        if (!hasFocus && !activity.isPrecheckPassed && activity.etAccount.rawText?.length == 16) {
            activity.precheckAccount()
        }
    }
}
