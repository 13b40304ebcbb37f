/*
 * Turns the card-list response into payment options for LahzaActivity. Matching cards are appended
 * to the activity's payTypes, and fee-rate loading follows. An error response is shown through
 * ErrorMessages. A transport failure closes the activity after the base callback's handling.
 */
package app.transfer.lahza

import api.ErrorMessages
import api.ErrorToastCallback
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.cards.CardsResponse
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.ui.payments.lahza.LahzaActivity

class CardsCallback(private val activity: LahzaActivity) : ErrorToastCallback<CardsResponse>(activity, hideLoader = true) {
    override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
        super.onFailure(call, t)
        // Finishing after the inherited failure handling means the screen is never left open
        // without a card list.
        activity.finish()
    }

    override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
        if(response.isSuccessful) {
            // A successful response with a null body adds no pay types but still reaches
            // loadFeeRates below.
            response.body()?.let { body ->
                body.cards.forEach { card ->
                    if(card.cardType == "MVM") {
                        // Entries are appended to whatever payTypes already holds, each marked as
                        // payType "card" with an empty balance.
                        activity.payTypes.add(
                            ItemPayTypeDialog(
                                cardNumber = card.maskedPan,
                                cardHash = card.cardHash,
                                payType = "card",
                                label = card.label,
                                cardBrand = card.cardBrand,
                                cardType = card.cardType,
                                balance = "",
                                currency = card.currency,
                                brandLogo = card.logoUrl,
                                cardId = card.cardId,
                                embName = card.embName
                            )
                        )
                    }
                }
            }
            activity.loadFeeRates(false)
        } else {
            // Error responses are shown with canAction set, and fee rates are not loaded.
            ErrorMessages.showError(activity, response, canAction = true)
        }
    }
}
