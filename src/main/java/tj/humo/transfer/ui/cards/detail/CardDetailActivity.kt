/*
 * Shows one card, passed in the intent under "card_item", as a colored card mock-up with its
 * balance, holder name, last four digits and a set of action rows, and holds the Retrofit
 * callbacks that act on that card. onCreate builds the layout, then uses bankAbbr and cardType to
 * choose which actions appear and records cardType as "km" or "visa". updateCardStatus switches
 * the action rows between the "ATTACHED" state and every other status. It runs from onCreate only
 * in the visa branch, and again from StatusUpdateCallback after a successful change. Each of the
 * five nested callbacks handles success itself or hands the failure to ErrorMessages, and hides
 * the shared ViewUtils.loader once a response arrives.
 */
package tj.humo.transfer.ui.cards.detail

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import org.json.JSONObject

import kotlin.math.ceil

import app.pinlock.PinLockActivity

import api.ErrorMessages
import api.ErrorToastCallback

import common.ui.ButtonTouchListener
import app.listing.hide
import app.listing.show
import common.ui.formatMoneyFixed
import common.ui.loadServerImage
import common.ui.showToast

import databinding.CardDetailBinding

import okhttp3.ResponseBody

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

import settings.LanguageManager

import oc.CardActionsClickListener
import oc.CardDetailClickListener
import oc.CardDetailDialogClickListener
import oc.CardDetailOffsetListener

import retrofit2.Call
import retrofit2.Response

import tj.humo.transfer.MyApp
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.ItemCards
import tj.humo.transfer.data.remote.models.cards.ResponseCardPan
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity

import utils.ViewUtils

class CardDetailActivity : PinLockActivity() {
    lateinit var binding: CardDetailBinding
    /**
     * Filled from the intent in onCreate and read by the nested callbacks; StatusUpdateCallback
     * writes its status back here so later renders use the new value.
     */
    lateinit var itemCards: ItemCards
    /**
     * Assigned in every branch of onCreate, to either "km" or "visa", and read again by
     * updateCardStatus.
     */
    lateinit var cardType: String

    @SuppressLint("Range", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a translucent status bar, content draws under the status bar, which is why the app
        // bar and toolbar are offset below.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        binding = CardDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        itemCards = intent.getSerializableExtra("card_item") as ItemCards

        // Push the app bar and toolbar below the translucent status bar
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the system dimension is not found, so the height is then
        // estimated as 24dp on API 23+ or 25dp below, rounded up; e.g. density 2.75 gives
        // ceil(66.0) = 66 px.
        val statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            val density = resources.displayMetrics.density
            ceil(if (Build.VERSION.SDK_INT >= 23) (24 * density).toDouble() else (25 * density).toDouble()).toFloat().toInt()
        }
        binding.llAppBar.setPadding(0, statusBarHeight, 0, 0)
        val lpToolBar = binding.rlToolBarHome.layoutParams as FrameLayout.LayoutParams
        lpToolBar.setMargins(0, statusBarHeight, 0, 0)

        binding.imgBack.setOnClickListener(CardDetailClickListener(this, 0))

        // Card width is the screen width minus 128dp, its height 62% of that width plus 16dp
        val cardView = binding.cardView
        val params = cardView.layoutParams as LinearLayout.LayoutParams
        // The card spans the screen width less 128dp of side space; e.g. a 1080 px screen at
        // density 3 gives 1080 - 384 = 696 px.
        params.width = windowManager.defaultDisplay.width - ViewUtils.dpToPx(16 + 16 + 48 + 48)
        // Integer arithmetic truncates: 696 * 62 / 100 = 431, and adding 16dp (48 px at density 3)
        // makes the card 479 px tall.
        val cardHeight = params.width * 62 / 100
        params.height = cardHeight + ViewUtils.dpToPx(16).toInt()
        binding.cardView.setLayoutParams(params)

        binding.btnFillUp.setOnTouchListener(ButtonTouchListener())
        binding.btnFillUp.setOnClickListener(CardActionsClickListener(this, 0))
        binding.appBar.addOnOffsetChangedListener(CardDetailOffsetListener(this))

        // Color.parseColor throws on strings it cannot parse, so cardFontColor and cardColor must
        // be color strings such as "#RRGGBB".
        binding.tvBalance.setTextColor(Color.parseColor(itemCards.cardFontColor))
        binding.tvUserName.setTextColor(Color.parseColor(itemCards.cardFontColor))
        binding.tvNumberCard.setTextColor(Color.parseColor(itemCards.cardFontColor))
        binding.tvCacheTime.setTextColor(Color.parseColor(itemCards.cardFontColor))
        binding.tvLabel.setTextColor(Color.parseColor(itemCards.cardFontColor))
        binding.tvLabel.text = itemCards.label
        binding.test.setBackgroundColor(Color.parseColor(itemCards.cardColor))
        binding.imgLogo.loadServerImage(itemCards.brandLogo)
        binding.cardView.setCardBackgroundColor(Color.parseColor(itemCards.cardColor))
        binding.imgTypeCard.loadServerImage(itemCards.logoUrl)
        // Renders two bullet characters, a non-breaking space, then the last four characters of
        // maskedPan, so the text never wraps between the dots and the digits.
        binding.tvNumberCard.text = "\u2022\u2022\u00a0${itemCards.maskedPan.takeLast(4)}"
        binding.tvUserName.text = itemCards.cardHolder

        if (itemCards.hasBalance) {
            val balanceFormatted =
                formatMoneyFixed(itemCards.currency, itemCards.balance)
            binding.tvBalance.text = balanceFormatted
        } else {
            // INVISIBLE rather than GONE keeps the balance row's space, so the rest of the card
            // does not shift when there is no balance.
            binding.tvBalance.visibility = View.INVISIBLE
        }


        // The card type decides which actions are shown
        if (itemCards.bankAbbr == "HMO" && itemCards.cardType == "km".uppercase()) {
            binding.llCardInformation.visibility = View.GONE
            binding.llChangePinVisa.visibility = View.GONE
            binding.llFreezeTheCard.visibility = View.GONE
            binding.btnFillUp.visibility = View.VISIBLE
            cardType = "km"
        } else if (itemCards.bankAbbr == "HMO" && itemCards.cardType == "visa".uppercase()) {
            cardType = "visa"
            binding.btnFillUp.visibility = View.VISIBLE
            // A blank cacheTime leaves tvCacheTime untouched; a non-blank one must match the
            // dd.MM.yyyy HH:mm:ss pattern, since parseDateTime throws on other input.
            if (!itemCards.cacheTime.isBlank()) {
                val dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss")
                val dateTime = dateTimeFormatter.parseDateTime(itemCards.cacheTime)

                val cacheTime =
                    (if (LocalDate(dateTime.millis, dateTime.chronology) == LocalDate()) {
                        MyApp.appContext.getString(R.string.history_today)
                    } else if (LocalDate(dateTime.millis, dateTime.chronology) == LocalDate().minusDays(1)) {
                        MyApp.appContext.getString(R.string.history_yesterday)
                    } else {
                        if (dateTime.year == DateTime().year) {
                            dateTime.dayOfMonth.toString() + " " + dateTime.toString(
                                "MMMM",
                                LanguageManager(MyApp.appContext).language.locale
                            ).take(20)
                        } else {
                            dateTime.dayOfMonth.toString() + " " + dateTime.toString(
                                "MMMM",
                                LanguageManager(MyApp.appContext).language.locale
                            ).take(20) + " " + dateTime.year
                        }
                    }) + " ${dateTime.toString("HH", LanguageManager(MyApp.appContext).language.locale)}:${dateTime.toString("mm", LanguageManager(MyApp.appContext).language.locale)}"
                binding.tvCacheTime.text =
                    getString(R.string.cards_detail_last_updated, cacheTime)
            }
            // Only the visa branch applies the status layout here; the other branches keep the
            // visibilities set just above.
            updateCardStatus(itemCards.status)
        } else {
            binding.btnFillUp.visibility = View.GONE
            binding.llCardInformation.visibility = View.GONE
            binding.llChangePinVisa.visibility = View.GONE
            binding.llFreezeTheCard.visibility = View.GONE
            cardType = "km"
        }
        binding.llGetStatement.setOnClickListener(CardDetailClickListener(this, 1))
        binding.llCardInformation.setOnClickListener(CardActionsClickListener(this, 1))
        binding.llChangePinVisa.setOnClickListener(CardDetailDialogClickListener(this, 0))
        binding.llRenameCard.setOnClickListener(CardDetailClickListener(this, 2))
        binding.llFreezeTheCard.setOnClickListener(CardActionsClickListener(this, 2))
        binding.llUnAttachedCard.setOnClickListener(CardDetailDialogClickListener(this, 1))
    }

    /**
     * Any status other than exactly "ATTACHED" is rendered as the frozen state: balance and most
     * actions are hidden, the status frame is shown, and the freeze row switches to its unfreeze
     * text and icon.
     */
    fun updateCardStatus(status: String) {
        if (status == "ATTACHED") {
            binding.tvBalance.show()
            binding.llGetStatement.show()
            binding.llUnAttachedCard.show()
            binding.llChangePinVisa.show()
            binding.tvFreezeTheCard.text = getString(R.string.cards_detail_freeze_card)
            binding.tvFreezeTheCardDescription.show()
            binding.frameCardStatus.hide()
            binding.imgFreeze.setImageResource(R.drawable.ic_ac_unit)
            // Uses isEmpty, while onCreate tests isBlank, so a whitespace-only cacheTime shows an
            // empty time row here.
            binding.tvCacheTime.visibility =
                if (itemCards.cacheTime.isEmpty()) View.GONE else View.VISIBLE
            binding.btnFillUp.visibility =
                if (cardType == "km" || cardType == "visa") View.VISIBLE else View.GONE
        } else {
            binding.tvBalance.hide()
            binding.llGetStatement.hide()
            binding.llUnAttachedCard.hide()
            binding.llChangePinVisa.hide()
            binding.tvFreezeTheCard.text = getString(R.string.cards_detail_unfreeze_card)
            binding.tvFreezeTheCardDescription.hide()
            binding.frameCardStatus.show()
            binding.imgFreeze.setImageResource(R.drawable.ic_defreeze)
            binding.tvCacheTime.hide()
            binding.btnFillUp.visibility = View.GONE
        }
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    class ErrorMessageCallback(private val activity: CardDetailActivity) :
        ErrorToastCallback<ResponseBody?>(activity, true) {
        @SuppressLint("SuspiciousIndentation")
        override fun onResponse(
            call: Call<ResponseBody?>,
            response: Response<ResponseBody?>
        ) {
            // A successful response still produces a toast. It shows the body's "reason" field, or
            // a generic message when the body is null. If the body is not valid JSON or has no
            // "reason" key, the exception is caught and the "temporarily unavailable" message is
            // shown instead.
            if (response.isSuccessful) {
                var message: String?
                try {
                    // string() reads the whole response body in one pass.
                    val jsonObject = response.body()?.string()?.let {
                        JSONObject(
                            it
                        )
                    }
                    message = jsonObject?.getString("reason")
                    if (message == null)
                        message = activity.getString(R.string.all_something_went_wrong)

                } catch (e: Exception) {
                    message =
                        activity.getString(R.string.all_error_service_is_temporarily_unavailable)
                }

                if (message != null) {
                    activity.showToast(message)
                }
            } else {
                ErrorMessages.showError(activity, response, false)
            }
            // The loader is a shared static; it is created on demand so hideLoader never runs on
            // null. This same step appears in every callback.
            if (ViewUtils.loader == null) {
                ViewUtils.loader = ViewUtils()
            }
            ViewUtils.loader!!.hideLoader()
        }

    }

    class CardPanCallback(private val activity: CardDetailActivity) :
        ErrorToastCallback<ResponseCardPan?>(activity, true) {
        override fun onResponse(
            call: Call<ResponseCardPan?>,
            response: Response<ResponseCardPan?>
        ) {
            // Here the loader is hidden before branching, so it is already dismissed when the next
            // activity starts.
            if (ViewUtils.loader == null) {
                ViewUtils.loader = ViewUtils()
            }
            ViewUtils.loader!!.hideLoader()
            if (response.isSuccessful) {
                val responseCardPan = response.body()
                // A missing body yields serviceID -1 and an empty PAN, which take the
                // PaymentActivity branch.
                val serviceID: Long = responseCardPan?.serviceID ?: -1L
                val cardPan = responseCardPan?.cardPan ?: ""

                // A serviceID of 0 opens the transfer screen with the PAN and the type
                // "transfer_to_km". Any other value opens the payment screen for that service id.
                if (serviceID == 0L) {
                    activity.startActivity(
                        Intent(activity, TransferToTJActivity::class.java).putExtra(
                            "account",
                            cardPan
                        ).putExtra(
                            "transfer_type",
                            "transfer_to_km"
                        )
                    )
                } else {
                    activity.startActivity(
                        Intent(activity, PaymentActivity::class.java).putExtra(
                            "service_id",
                            serviceID
                        ).putExtra("account", cardPan)
                    )
                }
            } else {
                ErrorMessages.showError(activity, response, false)
            }
        }
    }


    class StatusUpdateCallback(
        private val activity: CardDetailActivity,
        private val status: String
    ) :
        ErrorToastCallback<ResponseBody?>(activity, true) {
        override fun onResponse(
            call: Call<ResponseBody?>,
            response: Response<ResponseBody?>
        ) {
            if (response.isSuccessful) {
                // The status passed by the caller is written only after the server accepts it, so
                // the stored card and the layout stay in step with the server.
                activity.itemCards.status = status
                activity.updateCardStatus(activity.itemCards.status)
            } else {
                ErrorMessages.showError(activity, response, false)
            }
            if (ViewUtils.loader == null) {
                ViewUtils.loader = ViewUtils()
            }
            ViewUtils.loader!!.hideLoader()
        }
    }

    class CardRemovedCallback(private val activity: CardDetailActivity) :
        ErrorToastCallback<ResponseBody?>(activity, true) {
        override fun onResponse(
            call: Call<ResponseBody?>,
            response: Response<ResponseBody?>
        ) {
            if (response.isSuccessful) {
                // finish() only schedules closing the activity, so it can still show the removal
                // toast just after.
                activity.finish()
                activity.showToast(activity.getString(R.string.cards_card_removed))
            } else {
                ErrorMessages.showError(activity, response, false)
            }
            if (ViewUtils.loader == null) {
                ViewUtils.loader = ViewUtils()
            }
            ViewUtils.loader!!.hideLoader()
        }
    }

    class LabelUpdateCallback(
        private val activity: CardDetailActivity,
        private val label: String
    ) :
        ErrorToastCallback<ResponseBody?>(activity, true) {
        override fun onResponse(
            call: Call<ResponseBody?>,
            response: Response<ResponseBody?>
        ) {
            if (response.isSuccessful) {
                // Only the visible label changes; itemCards.label keeps its old value.
                activity.binding.tvLabel.text = label
            } else {
                ErrorMessages.showError(activity, response, false)
            }
            if (ViewUtils.loader == null) {
                ViewUtils.loader = ViewUtils()
            }
            ViewUtils.loader!!.hideLoader()
        }
    }
}
