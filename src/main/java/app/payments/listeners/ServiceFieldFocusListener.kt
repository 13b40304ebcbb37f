/*
 * Checks the account field when it loses focus and, where the activity needs it, requests a
 * precheck. The regex runs on the mask-free raw text of textFieldAccount, whichever view v reports
 * the change.
 */
package app.payments.listeners

import android.view.View
import com.santalu.maskedittext.MaskEditText
import tj.humo.transfer.data.remote.models.service.ServiceFieldItem
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import java.util.regex.Pattern

class ServiceFieldFocusListener(
    val item: ServiceFieldItem,
    val activity: VisaDirectPaymentActivity
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            val pattern = Pattern.compile(item.regExp)
            if (pattern.matcher(
                    (activity.binding.textFieldAccount.editText as MaskEditText)
                        .rawText
                        .toString()
                ).find()
            ) {
                // Only a matching value requests a precheck, keyed by the selected pay type's
                // cardHash. Because ResetFlagWatcher clears precheckPassed on edits, leaving the
                // field again can request a fresh one.
                if (activity.requiresPrecheck){
                    activity.requestPreCheck(activity.itemPayType.cardHash)
                }
                activity.binding.textFieldAccount.isErrorEnabled = false
            } else {
                activity.binding.textFieldAccount.isErrorEnabled = true
                activity.binding.textFieldAccount.error = item.declNameTooltip
            }
        }
    }
}
