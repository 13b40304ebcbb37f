/*
 * Recomputes whether the pay button is enabled from validateFields on every text change; unlike
 * ResetFlagWatcher, it leaves precheckPassed as it is.
 */
package app.payments.listeners

import android.text.Editable
import android.text.TextWatcher
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity

class SubmitButtonWatcher(
    val activity: VisaDirectPaymentActivity
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun afterTextChanged(s: Editable?) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.binding.btnPay.isEnabled = activity.validateFields()
    }
}
