/*
 * Loads a payment service's description into VisaDirectPaymentActivity and prepares its input
 * form, then either fetches saved cards or finishes setup directly. The first two entries of
 * serviceInfo.fields configure the account and amount inputs, feeList and hasPreCheck are stored
 * on the activity, and watchers plus focus and key listeners are attached. With saved cards,
 * LoadCardsCallback takes over card selection and hiding the progress; otherwise this callback
 * restores the account and hides it itself. A failure or unsuccessful response finishes the
 * activity.
 */
package app.payments.listeners

import android.view.View
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import app.common.listeners.FocusChangeListener
import app.faq.listeners.BackspaceKeyListener
import app.payments.KeyboardTypeMap
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.service.ServiceFeeItem
import tj.humo.transfer.data.remote.models.service.ServiceInfoResponse
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import utils.ViewUtils

class LoadServiceInfoCallback(val activity: VisaDirectPaymentActivity) :
    ConnectionErrorCallback<ServiceInfoResponse>(activity, hideLoader = true) {

    override fun onFailure(call: Call<ServiceInfoResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }

    override fun onResponse(call: Call<ServiceInfoResponse>, response: Response<ServiceInfoResponse>) {
        if (response.isSuccessful) {
            response.body()?.let { serviceInfo ->
                val accountField = serviceInfo.fields[0]
                activity.accountField = accountField
                val amountField = serviceInfo.fields[1]
                activity.amountField = amountField
                activity.feeList = serviceInfo.feeList

                // The initial fee reads payTypes[0], so payTypes must already hold an entry here;
                // LoadCardsCallback later re-picks the fee for the chosen card.
                activity.fee = activity.feeList.firstOrNull { it.cardType == activity.payTypes[0].cardType && it.fromCurIso == activity.payTypes[0].currency }
                    ?: ServiceFeeItem()

                activity.updateCurrencyRate()

                activity.binding.textFieldAmount.hint = activity.fee.amountLabel
                // requiresPrecheck is set here because the branch at the end reads it, as does
                // LoadCardsCallback, to decide whether to request a pre-check.
                activity.requiresPrecheck = serviceInfo.hasPreCheck
                activity.binding.tvServiceName.text = serviceInfo.serviceName

                activity.binding.textFieldReceiverInfo.editText?.addTextChangedListener(SubmitButtonWatcher(activity))
                activity.binding.textFieldReceiverInfo.editText?.onFocusChangeListener =
                    FocusChangeListener(activity, 2)
                if (activity.requiresPrecheck) {
                    activity.binding.layoutPreCheck.visibility = View.VISIBLE
                }

                activity.binding.textFieldAccount.hint = accountField.declNameTitle
                // A readOnly field disables its input, while its defaultValue still fills it.
                activity.binding.textFieldAccount.editText?.isEnabled = !accountField.readOnly
                activity.binding.textFieldAmount.editText?.isEnabled = !amountField.readOnly
                activity.binding.textFieldAccount.editText?.setText(accountField.defaultValue)
                activity.binding.textFieldAmount.editText?.setText(amountField.defaultValue)
                // getValue throws NoSuchElementException when keyboardTypeName is not a key of
                // KeyboardTypeMap.keyboardTypes, so every keyboard name the server sends must be
                // mapped.
                activity.binding.textFieldAccount.editText?.inputType =
                    KeyboardTypeMap.keyboardTypes.getValue(accountField.keyboardTypeName)
                activity.binding.textFieldAmount.editText?.inputType =
                    KeyboardTypeMap.keyboardTypes.getValue(amountField.keyboardTypeName)
                activity.binding.textFieldAccount.editText?.setOnKeyListener(
                    BackspaceKeyListener(
                        activity,
                        2
                    )
                )

                // Account and amount watchers are attached after the default values are set, so
                // those initial setText calls do not reach them, while later prefills do.
                activity.binding.textFieldAccount.editText?.addTextChangedListener(ResetFlagWatcher(activity))

                activity.binding.textFieldAccount.editText?.onFocusChangeListener =
                    ServiceFieldFocusListener(accountField, activity)
                activity.binding.textFieldAmount.editText?.addTextChangedListener(
                    AmountTextWatcher(
                        amountField,
                        activity
                    )
                )

                // The cards request is sent only after all listeners are in place, so values
                // LoadCardsCallback writes into the fields pass through them.
                if (activity.hasSavedCard) {
                    (ClientFactory(activity, "").createClient().create(ApiService::class.java)).getCards()
                        .enqueue(LoadCardsCallback(activity))
                } else {
                    // Without saved cards, the account is restored here instead, and the pre-check
                    // uses itemPayType as it already stands on the activity.
                    val lastInput = activity.intent.getStringExtra("account") ?: ""
                    activity.binding.textFieldAccount.editText?.setText(lastInput)
                    if (activity.requiresPrecheck && lastInput.isNotEmpty()) {
                        activity.requestPreCheck(activity.itemPayType.cardHash)
                    }

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = ViewUtils()
                    }
                    ViewUtils.instance!!.hideProgress()
                }
            }
        } else {
            // The base class handles the unsuccessful response first, then the screen is closed.
            super.onResponse(call, response)
            activity.finish()
        }
    }
}
