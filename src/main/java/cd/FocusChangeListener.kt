package cd

import android.view.View
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity

/**
 * Card field of the transfer-to-Russia screen (kind 1): when the field loses focus holding a
 * complete 16-digit card number that has not passed the precheck yet, the precheck runs.
 */
class FocusChangeListener(val activity: TransferToRussiaActivity, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // A null rawText becomes empty and fails the length test below.
        val account = activity.etAccount.rawText?.toString().orEmpty()
        // Acts only on focus loss, and not again once the precheck has passed. Any length other
        // than 16 does nothing.
        if (!hasFocus && !activity.isPrecheckPassed && account.length == 16) {
            activity.precheckCard(account)
        }
    }
}
