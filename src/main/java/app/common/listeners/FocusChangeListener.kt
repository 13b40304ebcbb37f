package app.common.listeners

import android.view.View
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity

/** Visa Direct receiver name field (type 2): leaving it re-validates the form and the pay button. */
class FocusChangeListener(private val activity: VisaDirectPaymentActivity, private val type: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only losing focus triggers validation, never gaining it; any type other than 2 makes
        // this listener do nothing.
        if (!hasFocus && type == 2) {
            activity.binding.btnPay.isEnabled = activity.validateFields()
        }
    }
}
