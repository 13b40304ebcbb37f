/*
 * Validates the amount typed on the payment screen and shows its fee and the amount the receiver
 * gets. On each edit it reads the activity's etAmount and checks it against the service field's
 * regular expression. It then checks the amount against the fee's minSum–maxSum range and picks
 * one of three fee modes: percentage plus fixed fee, percentage only, or fixed fee only. It reads
 * fee, rateInfo and binding from PaymentActivity and writes the results back into that binding.
 * Every path ends by asking the activity to refresh its submit button.
 */
package app.payment

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import common.ui.formatMoneyFixed
import java.util.regex.Pattern
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.service.ServiceFieldItem
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity

class AmountInputWatcher(
    private val item: ServiceFieldItem,
    private val activity: PaymentActivity
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // The pattern is compiled again on every edit from item.regExp, and find() succeeds if any
        // part of the text matches.
        val pattern = Pattern.compile(item.regExp)
        // The text comes from activity.etAmount directly, not from the Editable argument.
        if (pattern.matcher(activity.etAmount.text.toString()).find()) {
            val amount = activity.etAmount.text.toString().toDouble()
            // Both bounds are inclusive: with minSum 10 and maxSum 5000, both 10 and 5000 pass.
            if (activity.fee.minSum <= amount && amount <= activity.fee.maxSum) {
                activity.binding.textFieldAmount.isErrorEnabled = false
                activity.binding.layoutFee.visibility = View.VISIBLE
                activity.binding.layoutReceive.visibility = View.VISIBLE
                activity.binding.dividerFee.visibility = View.VISIBLE
                // Комиссия: фоиз ва маблағи собит якҷоя, танҳо фоиз ё танҳо маблағи собит
                if (activity.fee.takeBoth) {
                    // With takeBoth, the percentage and the fixed fee are both taken off: amount
                    // 100, percentage 1.5 and fixedFee 2 leave 100 - 1.5 - 2 = 96.5 before
                    // conversion.
                    activity.binding.tvFee.text =
                        "${
                            formatMoneyFixed(
                                "",
                                activity.fee.percentage
                            )
                        }% + ${
                            formatMoneyFixed(
                                activity.fee.fromCurIso,
                                activity.fee.fixedFee
                            )
                        }"
                    // Special services convert with rateInfo.rate into currencyReceiver; if
                    // rateInfo is null the rate falls back to 0.0, so the product is 0 and the
                    // currency label is empty.
                    if (activity.isSpecialService()) {
                        activity.binding.tvReceiveAmount.setText(
                            formatMoneyFixed(
                                activity.rateInfo?.currencyReceiver ?: "",
                                (amount - (activity.fee.percentage * amount / 100) - activity.fee.fixedFee) * (activity.rateInfo?.rate ?: 0.0)
                            )
                        )
                    } else {
                        // Other services convert with fee.buy and label the result with
                        // fee.toCurIso.
                        activity.binding.tvReceiveAmount.setText(
                            formatMoneyFixed(
                                activity.fee.toCurIso,
                                (amount - (activity.fee.percentage * amount / 100) - activity.fee.fixedFee) * activity.fee.buy
                            )
                        )
                    }
                } else if (amount >= activity.fee.fixedAmount) {
                    // This percentage-only branch applies once the amount reaches fixedAmount:
                    // amount 500 at percentage 2 leaves 500 - 10 = 490 before conversion.
                    activity.binding.tvFee.text =
                        "${formatMoneyFixed("", activity.fee.percentage)}%"
                    if (activity.isSpecialService()) {
                        activity.binding.tvReceiveAmount.setText(
                            formatMoneyFixed(
                                activity.rateInfo?.currencyReceiver ?: "",
                                (amount - (activity.fee.percentage * amount / 100)) * (activity.rateInfo?.rate ?: 0.0)
                            )
                        )
                    } else {
                        activity.binding.tvReceiveAmount.setText(
                            formatMoneyFixed(
                                activity.fee.toCurIso,
                                (amount - (activity.fee.percentage * amount / 100)) * activity.fee.buy
                            )
                        )
                    }
                } else {
                    // Below fixedAmount only the flat fixedFee is charged, shown in fee.curIso:
                    // amount 50 with fixedFee 3 leaves 47 before conversion.
                    activity.binding.tvFee.text =
                        formatMoneyFixed(activity.fee.curIso, activity.fee.fixedFee)
                    if (activity.isSpecialService()) {
                        activity.binding.tvReceiveAmount.setText(
                            formatMoneyFixed(
                                activity.rateInfo?.currencyReceiver ?: "",
                                (amount - activity.fee.fixedFee) * (activity.rateInfo?.rate ?: 0.0)
                            )
                        )
                    } else {
                        activity.binding.tvReceiveAmount.setText(
                            formatMoneyFixed(
                                activity.fee.toCurIso,
                                (amount - activity.fee.fixedFee) * activity.fee.buy
                            )
                        )
                    }
                }
            } else {
                // For an amount out of range, the fee rows are hidden, the derived texts are
                // cleared and a "from min to max" error is shown.
                activity.binding.layoutFee.visibility = View.GONE
                activity.binding.layoutReceive.visibility = View.GONE
                activity.binding.dividerFee.visibility = View.GONE
                activity.binding.tvFee.text = ""
                activity.binding.tvReceiveAmount.setText("")
                activity.binding.textFieldAmount.isErrorEnabled = true
                activity.binding.textFieldAmount.error =
                    activity.resources.getString(R.string.the_amount_must_be_from) + " ${
                        formatMoneyFixed(
                            "",
                            activity.fee.minSum
                        )
                    } " + activity.resources.getString(R.string.before) + " ${
                        formatMoneyFixed(
                            activity.fee.curIso,
                            activity.fee.maxSum
                        )
                    }"
            }
        } else {
            // On a pattern mismatch the same reset runs, but the error is set only when the field
            // has text.
            activity.binding.layoutFee.visibility = View.GONE
            activity.binding.layoutReceive.visibility = View.GONE
            activity.binding.dividerFee.visibility = View.GONE
            activity.binding.tvFee.text = ""
            activity.binding.tvReceiveAmount.setText("")
            if (activity.etAmount.text.isNotEmpty()) {
                activity.binding.textFieldAmount.isErrorEnabled = true
                activity.binding.textFieldAmount.error = activity.resources.getString(R.string.wrong_amount)
            }
        }
        // This runs after every branch, so the submit button always reflects the latest amount
        // state.
        activity.updateSubmitButton()
    }

    /**
     * Both of these callbacks only log; all the work happens in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        Log.d("etAmount", "beforeTextChanged")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Log.d("etAmount", "onTextChanged")
    }
}
