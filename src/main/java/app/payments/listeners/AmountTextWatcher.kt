/*
 * Recomputes the fee and the amount received every time the amount field changes. The text is
 * matched against the field's regExp and then checked against the activity's fee limits. A valid
 * amount fills in and shows the fee, receive and summary rows; anything else hides and clears them
 * and may set an error. After every edit, the pay button's state is recomputed from
 * validateFields.
 */
package app.payments.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import common.ui.formatMoneyFixed
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.service.ServiceFieldItem
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import java.util.regex.Pattern

class AmountTextWatcher(
    val item: ServiceFieldItem,
    val activity: VisaDirectPaymentActivity
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}

    /**
     * Reads the activity's amount field rather than s, so it assumes it is attached to that field.
     */
    override fun afterTextChanged(s: Editable) {
        var amount = 0.0
        val pattern: Pattern = Pattern.compile(item.regExp)
        val binding = activity.binding
        val editText = binding.textFieldAmount.editText
        // find accepts a match anywhere in the text, not only a match of the whole string.
        if (pattern.matcher(editText?.text.toString()).find()) {
            amount = editText?.text.toString().toDouble()
            val fee = activity.fee
            // Both bounds are inclusive: with minSum 10 and maxSum 1000, 10 and 1000 pass and 9.99
            // fails.
            if (fee.minSum <= amount && amount <= fee.maxSum) {
                binding.textFieldAmount.isErrorEnabled = false
                binding.feeRow.visibility = View.VISIBLE
                binding.receiveRow.visibility = View.VISIBLE
                binding.summaryRow.visibility = View.VISIBLE
                if (fee.takeBoth) {
                    val combinedFee = "${formatMoneyFixed("", fee.percentage)}% + ${formatMoneyFixed(fee.fromCurIso, fee.fixedFee)}"
                    binding.feeValue.text = combinedFee
                    // Both fees come off before converting at fee.buy: amount 100, percentage 2,
                    // fixedFee 3 and buy 0.5 give (100 - 2 - 3) * 0.5 = 47.5.
                    val result = (amount - ((amount * fee.percentage) / 100) - fee.fixedFee) * fee.buy
                    binding.receiveValue.text = formatMoneyFixed(fee.toCurIso, result)
                } else {
                    // Without takeBoth, fixedAmount picks one fee. At or above it only the
                    // percentage is taken, so 600 at 1% keeps 594; below it only fixedFee is
                    // taken, so 200 with fixedFee 5 keeps 195.
                    if (amount >= fee.fixedAmount) {
                        val percentageFee = "${formatMoneyFixed("", fee.percentage)}%"
                        binding.feeValue.text = percentageFee
                        val result = (amount - ((amount * fee.percentage) / 100)) * fee.buy
                        binding.receiveValue.text = formatMoneyFixed(fee.toCurIso, result)
                    } else {
                        binding.feeValue.text = formatMoneyFixed(fee.curIso, fee.fixedFee)
                        val result = (amount - fee.fixedFee) * fee.buy
                        binding.receiveValue.text = formatMoneyFixed(fee.toCurIso, result)
                    }
                }
            } else {
                binding.feeRow.visibility = View.GONE
                binding.receiveRow.visibility = View.GONE
                binding.summaryRow.visibility = View.GONE
                binding.feeValue.text = ""
                binding.receiveValue.text = ""
                binding.textFieldAmount.isErrorEnabled = true
                val errorText = "${activity.resources.getString(R.string.the_amount_must_be_from)} ${formatMoneyFixed("", fee.minSum)} ${activity.resources.getString(R.string.before)} ${formatMoneyFixed(fee.curIso, fee.maxSum)}"
                binding.textFieldAmount.error = errorText
            }
        } else {
            binding.feeRow.visibility = View.GONE
            binding.receiveRow.visibility = View.GONE
            binding.summaryRow.visibility = View.GONE
            binding.feeValue.text = ""
            binding.receiveValue.text = ""
            // An empty field hides the rows but sets no error.
            if (editText?.text?.isNotEmpty() == true) {
                binding.textFieldAmount.isErrorEnabled = true
                val errorText = activity.resources.getString(R.string.wrong_amount)
                binding.textFieldAmount.error = errorText
            }
        }
        binding.btnPay.isEnabled = activity.validateFields()
    }
}
