/*
 * Handles the server's reply to a card-attach request and moves the add-card screen into its
 * one-time-code step. On success it swaps the form for the code panel and wires the code input to
 * send a signed verify request, whose reply goes to CardVerifyCallback. It also stores the reply
 * and the attach request on the activity and starts OtpResendTimer. The activity's verifyResponse
 * and attachRequest are shared state that the later code callback reads.
 */
package app.cards

import android.view.View
import api.ApiService
import api.ClientFactory
import api.ErrorMessages
import api.ErrorToastCallback
import app.payments.CryptoUtils
import data.local.TokenUtil
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.cards.RequestAttachCard
import tj.humo.transfer.data.remote.models.cards.RequestVerifyCard
import tj.humo.transfer.data.remote.models.cards.RequestVerifyVisaCard
import tj.humo.transfer.data.remote.models.cards.ResponseAttachCard
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import utils.ViewUtils

class AttachCardCallback(
    private val activity: AddCardActivity,
    private val card: RequestAttachCard
) : ErrorToastCallback<ResponseAttachCard>(activity, true) {

    override fun onResponse(call: Call<ResponseAttachCard>, response: Response<ResponseAttachCard>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                activity.binding.formLayout.visibility = View.INVISIBLE
                activity.binding.otpBinding.progressBar.visibility = View.VISIBLE
                activity.otpRequested = true
                // The lambda runs only when a code is entered, so it reads the verifyResponse and
                // attachRequest values set below at that time, not when it is installed.
                activity.binding.otpBinding.codeInput.setup { code ->
                    val request: Any
                    val hash: String
                    // "km" cards are verified by hash and code only; other cards also send their details
                    if (activity.paymentSystem == "km") {
                        request = RequestVerifyCard(activity.verifyResponse.cardHash, code)
                        hash = CryptoUtils.sign(activity.verifyResponse.cardHash + code + TokenUtil.getDeviceId(activity))
                    } else {
                        request = RequestVerifyVisaCard(
                            activity.verifyResponse.cardHash,
                            code,
                            activity.attachRequest
                        )
                        // The signed text joins card hash, number, holder, expiry, CVV, code and
                        // device id in this order, and the result is passed to ClientFactory for
                        // the verify call.
                        hash = CryptoUtils.sign(
                            activity.verifyResponse.cardHash +
                                    activity.attachRequest.cardNumber +
                                    activity.attachRequest.cardHolder +
                                    activity.attachRequest.expirationDate +
                                    activity.attachRequest.cvv + code +
                                    TokenUtil.getDeviceId(activity)
                        )
                    }
                    ViewUtils.showLoading(activity)
                    ClientFactory(activity, hash).createClient().create(ApiService::class.java)
                        .verifyCard(activity.paymentSystem, request)
                        .enqueue(CardVerifyCallback(activity))
                }
                activity.verifyResponse = body
                activity.attachRequest = card
                OtpResendTimer(activity).start()
            }
        } else {
            ErrorMessages.showError(activity, response, false)
        }

        // Runs after every reply, including a successful one with an empty body, which otherwise
        // changes nothing.
        ViewUtils.instance.hideProgress()
    }
}
