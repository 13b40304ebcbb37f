/*
 * Turns the card list returned by the server into payment sources for the transfer-to-Tajikistan
 * screen, appending one ItemPayTypeDialog per eligible card to the activity's payTypes list.
 * Blocked cards are dropped and VISA cards are always kept. Other card types are all kept when the
 * transfer type is transfer_to_km, and otherwise only MVM cards are kept. After the list is built,
 * the card named in the launching intent is selected if it is present. Every response path ends by
 * hiding the loading indicator, while a network failure closes the activity.
 */
package app.transfer.callbacks

import api.ErrorMessages
import api.ErrorToastCallback
import common.ui.formatMoneyFixed
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.cards.CardsResponse
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import utils.ViewUtils

/**
 * Created by TJFeeRatesCallback for authorized users after the fee rates arrive, and it writes
 * directly into the activity's payTypes list and amount field. When the intent carries no
 * from_card_id or from_card_type, the preselection compares against id 0 and a null type.
 */
class CardsCallback(private val activity: TransferToTJActivity) : ErrorToastCallback<CardsResponse>(activity, false) {

    /**
     * Entries are appended and the list is never cleared here, so anything already in payTypes
     * stays ahead of the cards added by this response.
     */
    override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
        if (response.isSuccessful) {
            // A successful response with no body adds nothing and selects nothing, but the loading
            // indicator is still hidden below.
            response.body()?.let { body ->
                for (card in body.cards) {
                    // Only the exact status string BLOCKED excludes a card; any other status,
                    // including an unknown one, lets it through.
                    if (card.status != "BLOCKED") {
                        when {
                            // VISA cards are offered for every transfer type.
                            card.cardType == "VISA" -> {
                                // The balance is shown only when the card reports one; otherwise
                                // it is an empty string, so a VISA card without a balance still
                                // appears, just with no amount.
                                if (card.hasBalance) {
                                    activity.payTypes.add(
                                        ItemPayTypeDialog(
                                            cardNumber = card.maskedPan,
                                            cardHash = card.cardHash,
                                            payType = "card",
                                            label = card.label,
                                            cardBrand = card.cardBrand,
                                            cardType = card.cardType,
                                            balance = formatMoneyFixed(card.currency, card.balance),
                                            currency = card.currency,
                                            brandLogo = card.logoUrl,
                                            cardId = card.cardId,
                                            embName = card.embName
                                        )
                                    )
                                } else {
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

                            else -> {
                                // For a transfer_to_km transfer every non-blocked non-VISA card is
                                // offered; for other transfer types only MVM cards are, so a KM
                                // card is skipped there.
                                if (activity.transferType == "transfer_to_km") {
                                    if (card.hasBalance) {
                                        activity.payTypes.add(
                                            ItemPayTypeDialog(
                                                cardNumber = card.maskedPan,
                                                cardHash = card.cardHash,
                                                payType = "card",
                                                label = card.label,
                                                cardBrand = card.cardBrand,
                                                cardType = card.cardType,
                                                balance = formatMoneyFixed(card.currency, card.balance),
                                                currency = card.currency,
                                                brandLogo = card.logoUrl,
                                                cardId = card.cardId,
                                                embName = card.embName
                                            )
                                        )
                                    } else {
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
                                } else if (card.cardType == "MVM") {
                                    // MVM cards are always listed without a balance, even when
                                    // hasBalance is true.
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
                    }
                }
                // The card a favourite or a repeated operation was made from can only be found
                // now that the cards are listed; choosing it keeps the amount already filled in.
                activity.payTypes.firstOrNull { it.payType == "card" && it.cardId == activity.intent.getLongExtra("from_card_id", 0) && it.cardType == activity.intent.getStringExtra("from_card_type") }
                    ?.let { val typed = activity.etAmount.text.toString(); activity.onPayTypeSelected(it); activity.etAmount.setText(typed) }
            }
        } else {
            // A failed HTTP status adds no cards and skips the preselection step.
            ErrorMessages.showError(activity, response, true)
        }
        // Runs after both the success and the error branch, so the loader clears whatever the
        // status; for authorized users this is where the loader started by the fee-rate flow is
        // hidden.
        ViewUtils.hideLoading()
    }

    /**
     * Unlike an error status, a network failure closes the screen after the base class has handled
     * the failure.
     */
    override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }
}
