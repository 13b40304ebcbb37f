/*
 * Handles the service-description reply that sets up the payment form. It stores the account and
 * amount field definitions and the fee list on the activity, picks a first fee for payTypes[0],
 * and configures both inputs' hints, enabled state, defaults, keyboard types and listeners.
 * Logged-in users then get a card-list request handled by CardsLoadCallback. Guests get the
 * account filled from the intent here instead. An error status or a failure closes the activity.
 */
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

class ServiceInfoCallback(val activity: PaymentActivity) : ConnectionErrorCallback<ServiceInfoResponse>(activity, true) {

    override fun onResponse(call: Call<ServiceInfoResponse>, response: Response<ServiceInfoResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { data ->
                activity.accountField = data.fields[0]
                // The fields are read by position, entry 0 as account and entry 1 as amount. A
                // list with fewer than two entries throws IndexOutOfBoundsException.
                activity.amountField = data.fields[1]
                activity.feeList = data.feeList

                // payTypes[0] must already exist at this point. This fee is only a first choice,
                // and CardsLoadCallback replaces it once the starting pay option is picked.
                activity.fee = activity.feeList.find {
                    it.cardType == activity.payTypes[0].cardType && it.fromCurIso == activity.payTypes[0].currency
                } ?: ServiceFeeItem()

                activity.updateRateInfo()

                activity.binding.textFieldAmount.hint = activity.fee.amountLabel
                activity.checkSpecialService = data.hasPreCheck
                activity.binding.txtServiceName.text = data.serviceName

                val accountField = activity.accountField
                val amountField = activity.amountField

                // The pre-check layout is only ever made visible here and is never hidden when
                // hasPreCheck is false.
                if (activity.checkSpecialService) {
                    activity.binding.layoutPreCheck.visibility = View.VISIBLE
                }

                activity.binding.textFieldAccount.hint = accountField.declNameTitle
                activity.etAccount.isEnabled = !accountField.readOnly
                activity.etAmount.isEnabled = !amountField.readOnly
                activity.etAccount.setText(accountField.defaultValue)
                activity.etAmount.setText(amountField.defaultValue)
                // getValue throws NoSuchElementException if the server's keyboardTypeName is not a
                // key in KeyboardTypeMap.keyboardTypes.
                activity.etAccount.inputType = KeyboardTypeMap.keyboardTypes.getValue(accountField.keyboardTypeName)
                activity.etAmount.inputType = KeyboardTypeMap.keyboardTypes.getValue(amountField.keyboardTypeName)
                activity.etAccount.setOnKeyListener(FieldKeyListener(activity))
                // The watchers are added after the default texts are set, so those defaults do not
                // reach them. Later setText calls, such as CardsLoadCallback's account and amount
                // refill, do reach them.
                activity.etAccount.addTextChangedListener(ClearFieldsWatcher(activity))
                activity.etAccount.onFocusChangeListener = FieldFocusListener(accountField, activity)
                activity.etAmount.addTextChangedListener(AmountInputWatcher(amountField, activity))

                // For logged-in users, ViewUtils is not reset here. That is left to
                // CardsLoadCallback, which resets it after its own response.
                if (activity.isLoggedIn) {
                    val httpClientBuilder = ClientFactory(activity, "").createClient()
                    val apiService = httpClientBuilder.create(ApiService::class.java)
                    apiService.getCards().enqueue(CardsLoadCallback(activity))
                } else {
                    // The guest path repeats CardsLoadCallback's account-and-pre-check step but
                    // has no pay-option selection.
                    val accountExtra = activity.intent.getStringExtra("account") ?: ""
                    activity.etAccount.setText(accountExtra)
                    if (activity.checkSpecialService && accountExtra.isNotEmpty()) {
                        activity.preCheck(activity.getPaymentCardCode())
                    }
                    ViewUtils.getInstance().reset()
                }
            }
        } else {
            // For an error status, the base callback handles the response first, and then the
            // activity closes.
            super.onResponse(call, response)
            activity.finish()
        }
    }

    override fun onFailure(call: Call<ServiceInfoResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }
}
