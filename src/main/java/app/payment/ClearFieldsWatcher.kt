/*
 * Any edit to the watched field resets precheckDone and blanks the info, surname, address, balance
 * and date texts, then refreshes the submit button, so earlier precheck results are cleared
 * whenever the input changes.
 */
package app.payment

import android.text.Editable
import android.text.TextWatcher
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity

class ClearFieldsWatcher(private val activity: PaymentActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    /**
     * The work is done in onTextChanged; the other two callbacks do nothing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.precheckDone = false
        activity.binding.tvInfo.setText("")
        activity.binding.tvSurname.setText("")
        activity.binding.tvAddress.setText("")
        activity.binding.tvBalance.setText("")
        activity.binding.tvDate.setText("")
        activity.updateSubmitButton()
    }
}
