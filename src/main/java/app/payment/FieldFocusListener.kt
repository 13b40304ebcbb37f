package app.payment

import android.view.View
import java.util.regex.Pattern
import tj.humo.transfer.data.remote.models.service.ServiceFieldItem
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity

/** On leaving the account field: a valid account is prechecked (services that need it), an invalid one shows the tooltip. */
class FieldFocusListener(private val item: ServiceFieldItem, private val activity: PaymentActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) return
        // find() accepts a match anywhere in the text, so regExp needs anchors to cover the whole
        // account. The pattern is compiled on each focus loss.
        if (Pattern.compile(item.regExp).matcher(activity.etAccount.text.toString()).find()) {
            // The precheck runs only for special services; the error is cleared either way.
            if (activity.checkSpecialService) {
                activity.preCheck(activity.getPaymentCardCode())
            }
            activity.binding.textFieldAccount.isErrorEnabled = false
        } else {
            activity.binding.textFieldAccount.isErrorEnabled = true
            activity.binding.textFieldAccount.error = item.declNameTooltip
        }
    }
}
