/*
 * Clears the activity's precheckPassed flag on every text change, so an earlier precheck no longer
 * counts for the edited value, and recomputes the pay button's state from validateFields.
 */
package app.payments.listeners

import android.text.Editable
import android.text.TextWatcher
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity

class ResetFlagWatcher(
    val activity: VisaDirectPaymentActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun afterTextChanged(s: Editable?) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.precheckPassed = false

        activity.binding.btnPay
            .isEnabled = activity.validateFields()
    }
}
