/*
 * Handles the card list response for the transfer screen and prepares the payment source.
 * Unblocked KM and VISA cards are appended to the activity's itemList, and the first one becomes
 * selectedCard and is drawn on the screen. With no usable card, placeholders and an empty-state
 * dialog are shown instead. An amount passed through the intent is then filled in and the transfer
 * button enabled. Finally a rates-and-fee request is always chained to FeeRatesCallback, which
 * relies on the itemList and selectedCard set here. A transport failure instead closes the screen
 * and skips that request.
 */
package app.transfer.callbacks

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import api.ApiClientFactory
import api.ApiService
import api.ErrorToastCallback
import api.ErrorMessages.showError
import app.payments.CryptoUtils
import common.ui.formatAmount
import common.ui.formatMoneyFixed
import common.ui.getThemeAttrValue
import common.ui.loadServerImageRounded
import data.local.TokenUtil
import databinding.DialogCardKmEmptyInfoBinding
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardsResponse
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity

/**
 * Works directly on the screen's state. It only appends to activity.itemList, so any entries
 * already there stay ahead of the new ones, and index 0 decides the initial card.
 */
class CardsLoadCallback(@JvmField val activity: TransferToRussiaActivity) :
    ErrorToastCallback<CardsResponse>(activity, false) {

    override fun onResponse(call: Call<CardsResponse>, response: Response<CardsResponse>) {
        if (response.isSuccessful) {
            // A null body skips all of the UI setup but still reaches the rates request at the
            // end.
            response.body()?.let { res ->
                res.cards.forEach { card ->
                    if (card.status != "BLOCKED" && (card.cardType == "KM" || card.cardType == "VISA")) {
                        // Cards without a balance get an empty balance string, which the code
                        // below uses to keep tvCardBalance hidden.
                        if (card.hasBalance) {
                            // Reached only for cards whose status is not BLOCKED and whose type is
                            // KM or VISA. The balance is formatted together with the card currency
                            // by formatMoneyFixed.
                            activity.itemList.add(
                                ItemPayTypeDialog(
                                    card.maskedPan,
                                    card.cardHash,
                                    "card",
                                    card.label,
                                    card.cardBrand,
                                    card.cardType,
                                    formatMoneyFixed(card.currency, card.balance),
                                    card.currency,
                                    card.logoUrl,
                                    card.cardId,
                                    card.embName,
                                )
                            )
                        } else {
                            activity.itemList.add(
                                ItemPayTypeDialog(
                                    card.maskedPan,
                                    card.cardHash,
                                    "card",
                                    card.label,
                                    card.cardBrand,
                                    card.cardType,
                                    "",
                                    card.currency,
                                    card.logoUrl,
                                    card.cardId,
                                    card.embName,
                                )
                            )
                        }
                    }
                }

                // The first appended card is the default selection until FeeRatesCallback picks
                // from the intent extras.
                if (activity.itemList.isNotEmpty()) {
                    activity.binding.layoutSelectedCard.visibility = View.VISIBLE
                    val firstItem = activity.itemList[0]
                    activity.selectedCard = firstItem
                    // Visibility is only ever raised to VISIBLE here, so a card without a balance
                    // leaves tvCardBalance as it was.
                    if (firstItem.balance.isNotEmpty()) {
                        activity.binding.tvCardBalance.visibility = View.VISIBLE
                        activity.binding.tvCardBalance.text = firstItem.balance
                    }
                    activity.binding.tvPayTypeAmount.text = firstItem.label
                    if (firstItem.cardNumber.isNotEmpty()) {
                        activity.binding.tvPayType.visibility = View.VISIBLE
                        // Shows only the last four characters, e.g. a number ending in 5678 gives
                        // "•• 5678"; a shorter string is shown whole.
                        activity.binding.tvPayType.text = "•• ${firstItem.cardNumber.takeLast(4)}"
                    }
                    if (firstItem.payType == "from_unknown") {
                        activity.binding.imgType.setImageResource(R.drawable.image_unattached_card)
                    } else {
                        activity.binding.imgType.loadServerImageRounded(firstItem.brandLogo)
                    }
                } else {
                    // Empty case: shows the unattached-card image and masked dots, and opens an
                    // info dialog, while selectedCard is left unset.
                    activity.binding.imgType.setImageResource(R.drawable.image_unattached_card)
                    val chooseCard = activity.resources.getString(R.string.choose_card)
                    activity.binding.tvPayTypeAmount.text = chooseCard
                    activity.binding.tvPayType.text = "•••• •••• •••• ••••"

                    val dialog = Dialog(activity)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val binding = DialogCardKmEmptyInfoBinding.inflate(activity.layoutInflater)

                    // The button handler receives both the activity and this dialog instance.
                    binding.btnOK.setOnClickListener(AddCardDialogClickListener(activity, dialog))

                    // Replaces the window's default background with a transparent one so only the
                    // inflated layout is drawn.
                    if (dialog.window != null) {
                        val back = ColorDrawable(Color.TRANSPARENT)
                        dialog.window?.setBackgroundDrawable(back)
                    }
                    dialog.setContentView(binding.root)
                    dialog.show()
                }

                // A missing extra and an explicit 0.0 both yield 0.0, so neither prefills the
                // amount.
                val amount = activity.intent.getDoubleExtra("amount", 0.0)
                if (amount != 0.0) {
                    activity.etAmount.setText(formatAmount(amount, false))
                    // Puts the cursor after the formatted text by reusing its length.
                    activity.etAmount.setSelection(formatAmount(amount, false).length)
                    activity.binding.btnTransfer.isEnabled = true
                    activity.binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
                    // The enabled button's text takes the theme's colorBackground.
                    val textColorFeedback = activity.getThemeAttrValue(android.R.attr.colorBackground)
                    activity.binding.btnTransfer.setTextColor(textColorFeedback)
                }
            }
        } else {
            showError(activity, response, true)
        }

        // The rates client is built with a signature over "rates" plus the device id. This runs
        // after both successful and unsuccessful card responses.
        val ratesKey = CryptoUtils.sign("rates" + TokenUtil.getDeviceId(activity))
        val apiClient = ApiClientFactory(activity, ratesKey).buildClient()
        val apiService = apiClient.create(ApiService::class.java)
        val callRates = apiService.getRatesAndFee("transfer_to_russia")
        callRates.enqueue(FeeRatesCallback(activity))
    }

    /**
     * After the base class handles a transport failure, the screen is finished, so no rates
     * request is made.
     */
    override fun onFailure(call: Call<CardsResponse>, t: Throwable) {
        super.onFailure(call, t)
        activity.finish()
    }
}
