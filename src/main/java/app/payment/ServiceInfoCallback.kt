package app.payment

import android.view.View
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import app.payments.KeyboardTypeMap
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.service.ServiceFeeItem
import tj.humo.transfer.data.remote.models.service.ServiceInfoResponse
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import utils.ViewUtils

/**
 * Loads the service description and sets up the account and amount fields; any failure closes the
 * screen.
 */
class ServiceInfoCallback(val activity: PaymentActivity) : ConnectionErrorCallback<ServiceInfoResponse>(activity, true) {

    override fun onResponse(call: Call<ServiceInfoResponse>, response: Response<ServiceInfoResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { data ->
                activity.accountField = data.fields[0]
                activity.amountField = data.fields[1]
                activity.feeList = data.feeList

                // Picks an initial fee from payTypes[0], so the pay-type list must already hold at
                // least one item here.
                activity.fee = activity.feeList.find {
                    it.cardType == activity.payTypes[0].cardType && it.fromCurIso == activity.payTypes[0].currency
                } ?: ServiceFeeItem()

                activity.updateRateInfo()

                activity.binding.textFieldAmount.hint = activity.fee.amountLabel
                activity.checkSpecialService = data.hasPreCheck
                activity.binding.txtServiceName.text = data.serviceName

                val field1 = activity.accountField
                val field2 = activity.amountField

                if (activity.checkSpecialService) {
                    activity.binding.layoutPreCheck.visibility = View.VISIBLE
                }

                activity.binding.textFieldAccount.hint = field1.declNameTitle
                activity.etAccount.isEnabled = !field1.readOnly
                activity.etAmount.isEnabled = !field2.readOnly
                activity.etAccount.setText(field1.defaultValue)
                activity.etAmount.setText(field2.defaultValue)
                // getValue throws when the keyboard type name is not in the map.
                activity.etAccount.inputType = KeyboardTypeMap.keyboardTypes.getValue(field1.keyboardTypeName).toInt()
                activity.etAmount.inputType = KeyboardTypeMap.keyboardTypes.getValue(field2.keyboardTypeName).toInt()
                activity.etAccount.setOnKeyListener(FieldKeyListener(activity))
                activity.etAccount.addTextChangedListener(ClearFieldsWatcher(activity))
                activity.etAccount.onFocusChangeListener = FieldFocusListener(field1, activity)
                activity.etAmount.addTextChangedListener(AmountInputWatcher(field2, activity))

                // Only logged-in users have cards; they get the account extra and reset after the
                // cards load in CardsLoadCallback.
                if (activity.isLoggedIn) {
                    val httpClientBuilder = ClientFactory(activity, "").createClient()
                    val apiService = httpClientBuilder.create(ApiService::class.java)
                    apiService.getCards().enqueue(CardsLoadCallback(activity))
                } else {
                    val accountExtra = activity.intent.getStringExtra("account") ?: ""
                    activity.etAccount.setText(accountExtra)
                    if (activity.checkSpecialService && accountExtra.isNotEmpty()) {
                        activity.preCheck(activity.getPaymentCardCode())
                    }
                    // Done here only on this path; the logged-in path resets in CardsLoadCallback.
                    ViewUtils.getInstance().reset()
                }
            }
        } else {
            super.onResponse(call, response)
            // The screen is closed on any unsuccessful response, after the base handling runs.
            activity.finish()
        }
    }

    override fun onFailure(call: Call<ServiceInfoResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }
}
