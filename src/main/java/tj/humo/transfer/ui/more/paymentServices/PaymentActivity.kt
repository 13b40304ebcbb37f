/*
 * Lets the user pay a service from one of two unattached-card options or a card picked in
 * PayTypeDialog. onCreate sends a signed service-info request whose callback must fill the
 * lateinit service fields before validation or pay-type selection runs. Choosing a pay type picks
 * the fee, clears the amount, refreshes the rate line and the submit button, and for special
 * services starts preCheck. A successful preCheck sets precheckDone and rateInfo, which
 * validateInputs and updateRateInfo read. TransferSubmitTask builds and signs the transfer, then
 * sends it through one of two clients chosen by isLoggedIn.
 */
package tj.humo.transfer.ui.more.paymentServices

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.core.content.ContextCompat

import retrofit2.Call
import retrofit2.Response

import tj.humo.transfer.R

import api.ApiClientFactory
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages

import app.clicks.DispatchClickListener
import payment.PaymentClickListener
import app.payment.PaymentResultCallback
import app.payment.ServiceInfoCallback
import app.payment.TransferCallback
import app.payments.CryptoUtils
import app.payments.KeyboardTypeMap
import app.pinlock.PinLockActivity

import common.ui.ButtonTouchListener
import common.ui.floorToTwoDecimals
import common.ui.formatAmount
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.getThemeAttrValue
import common.ui.loadServerImageRounded

import data.local.TokenUtil

import databinding.PaymentActivityBinding

import tj.humo.transfer.data.remote.models.service.PreCheckRequest
import tj.humo.transfer.data.remote.models.service.PreCheckResponse
import tj.humo.transfer.data.remote.models.service.RateInfo
import tj.humo.transfer.data.remote.models.service.ServiceFeeItem
import tj.humo.transfer.data.remote.models.service.ServiceFieldItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.data.remote.models.transfer.RequestTransfer
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog

import ui.click.ClickDispatcher

import java.util.regex.Pattern

import utils.ViewUtils

/**
 * Extends PinLockActivity and receives pay-type choices from PayTypeDialog through
 * onPayTypeSelected.
 */
@Suppress("DEPRECATION")
class PaymentActivity : PinLockActivity(), PayTypeDialog.PayTypeSelectionListener {
    lateinit var binding: PaymentActivityBinding
    /**
     * Set once in onCreate: true when the auth header is not empty. It picks the transfer endpoint
     * and whether the add-payment icon is shown.
     */
    var isLoggedIn = false
    /**
     * Starts as the first unattached-card option built in onCreate and is replaced by every
     * onPayTypeSelected call. Transfers, signing and getPaymentCardCode all read it.
     */
    lateinit var itemPayType: ItemPayTypeDialog
    /**
     * onCreate fills this with two from_unknown options; the first one becomes the initial
     * itemPayType.
     */
    val payTypes = ArrayList<ItemPayTypeDialog>()

    /**
     * accountField, amountField and feeList have no default, so reading them before they are
     * assigned throws UninitializedPropertyAccessException. The regExp patterns in these fields
     * drive validateInputs.
     */
    lateinit var accountField: ServiceFieldItem
    lateinit var amountField: ServiceFieldItem
    lateinit var feeList: List<ServiceFeeItem>

    /**
     * Chosen in onPayTypeSelected as the feeList entry matching the card, or a default
     * ServiceFeeItem() when none matches. It supplies the amount limits, the amount hint and the
     * rate line for non-special services.
     */
    lateinit var fee: ServiceFeeItem

    /**
     * Filled only from a precheck response that carries info. It stays null until then and keeps
     * its old value when a later response has no info.
     */
    var rateInfo: RateInfo? = null
    /**
     * Starts false. While false, validateInputs skips the precheck requirement and
     * isSpecialService returns false.
     */
    var checkSpecialService = false
    /**
     * Reset to false at the start of each preCheck and set to true only after a successful
     * response with a non-null body.
     */
    var precheckDone: Boolean = false

    lateinit var etAccount: EditText
    lateinit var etAmount: EditText

    /**
     * Calls validateInputs, which also sets or clears field errors, so every call to this also
     * refreshes the error messages shown under the fields.
     */
    fun updateSubmitButton() {
        if (validateInputs()) {
            binding.btnPay.isEnabled = true
            binding.btnPay.setBackgroundResource(R.drawable.bg_btn_ripple)
            val color = getThemeAttrValue(android.R.attr.colorBackground)
            binding.btnPay.setTextColor(color)
        } else {
            binding.btnPay.isEnabled = false
            binding.btnPay.setBackgroundResource(R.drawable.bg_btn_grey)
            val color = getThemeAttrValue(R.attr.grey600)
            binding.btnPay.setTextColor(color)
        }
    }

    /**
     * Sent as transferType in every transfer. onCreate switches it to "wallets" when the is_wallet
     * extra is true.
     */
    var paymentSource = "service_payment"

    private fun onBtnToolbarHomeClicked() {
        finish()
    }

    /**
     * Callable submit action. Both branches read the current account and amount texts and the
     * intent's service_id, then sign the request. A logged-in user goes through ClientFactory and
     * transferOtherCard; otherwise the request goes through ApiClientFactory and
     * transferFromUnknownCard.
     */
    class TransferSubmitTask(
        private val activity: PaymentActivity
    ) : () -> Unit {
        override fun invoke() {
            if (activity.isLoggedIn) {
                // True only for the unattached-card options; it is sent in the request and, in
                // this branch only, appended to the signed text.
                val unknownCard: Boolean =
                    activity.itemPayType.payType == "from_unknown"
                // dateForCheck is Unix time in whole seconds as a string; for example 5999 ms
                // gives "5". A missing service_id extra is sent as 0.
                val requestTransfer = RequestTransfer(
                    activity.itemPayType.cardHash,
                    activity.etAccount.text.toString(),
                    floorToTwoDecimals(activity.etAmount.text.toString().toDouble()),
                    activity.paymentSource,
                    activity.intent.getLongExtra("service_id", 0),
                    (System.currentTimeMillis() / 1000).toString(),
                    unknownCard,
                    activity.itemPayType.cardType
                )
                // The signed text joins cardType, cardHash, account, formatted amount,
                // transferType, serviceId, timestamp, the unknownCard boolean as text and the
                // device id, in that order. Changing the order or any formatting changes the
                // signature. The amount here is formatted from the raw text, not from the floored
                // value placed in the request.
                val msgFormat = activity.itemPayType.cardType + requestTransfer.cardHash + requestTransfer.account +
                        formatAmount(activity.etAmount.text.toString().toDouble(), true) +
                        requestTransfer.transferType + requestTransfer.serviceId +
                        requestTransfer.dateForCheck + unknownCard + TokenUtil.getDeviceId(activity)
                val signature = CryptoUtils.sign(msgFormat)
                ViewUtils.showLoading(activity)
                ClientFactory(activity, signature).createClient().create(ApiService::class.java).transferOtherCard(
                    requestTransfer
                ).enqueue(PaymentResultCallback(activity))
            } else {
                // Here the loading indicator appears before the request is built; in the logged-in
                // branch it appears just before sending.
                ViewUtils.showLoading(activity)
                // A logged-out payer has no saved card, so cardHash is empty and unknownCard is
                // false. cardType still comes from the selected option.
                val requestTransfer = RequestTransfer(
                    "",
                    activity.etAccount.text.toString(),
                    floorToTwoDecimals(activity.etAmount.text.toString().toDouble()),
                    activity.paymentSource,
                    activity.intent.getLongExtra("service_id", 0),
                    (System.currentTimeMillis() / 1000).toString(),
                    false,
                    activity.itemPayType.cardType
                )
                // Same signed text as the logged-in branch but without the unknownCard flag, so
                // the two endpoints receive differently built signatures.
                val msgFormat = activity.itemPayType.cardType + requestTransfer.cardHash + requestTransfer.account +
                        formatAmount(activity.etAmount.text.toString().toDouble(), true) +
                        requestTransfer.transferType + requestTransfer.serviceId +
                        requestTransfer.dateForCheck + TokenUtil.getDeviceId(activity)
                val signature = CryptoUtils.sign(msgFormat)
                ApiClientFactory(activity, signature).buildClient().create(ApiService::class.java)
                    .transferFromUnknownCard(requestTransfer).enqueue(
                    TransferCallback(activity)
                )
            }
        }
    }

    /**
     * Returns true only when the account matches its regex, the amount matches its regex and lies
     * within the fee limits, and, when checkSpecialService is set, a precheck has completed. It
     * also sets error text as a side effect. With minSum 10 and maxSum 5000, "10" and "5000" pass,
     * while "5000.01" fails and shows the range. An empty field fails without showing an error.
     */
    fun validateInputs(): Boolean {
        val pattern = Pattern.compile(accountField.regExp)
        val accountStr = etAccount.text.toString()
        val accountMatcher = pattern.matcher(accountStr)
        // find() succeeds on any matching substring. The whole account must match only if
        // accountField.regExp is anchored.
        if (accountMatcher.find()) {
            val patternAmount = Pattern.compile(amountField.regExp)
            val amountStr = etAmount.text.toString()
            val amountMatcher = patternAmount.matcher(amountStr)
            if (amountMatcher.find()) {
                // This is reached only after the amount regex matched. toDouble still throws if
                // that regex accepts text that is not a number.
                val amount = etAmount.text.toString().toDouble()
                // Both limits are inclusive. With the default ServiceFeeItem the limits are
                // whatever that class defaults to.
                if (fee.minSum <= amount && amount <= fee.maxSum) {
                    etAmount.error = null
                    // Only the flag is checked here, not the service-id list used by
                    // isSpecialService.
                    if (checkSpecialService) {
                        if (precheckDone) {
                            binding.textFieldAccount.isErrorEnabled = false
                            return true
                        } else {
                            binding.textFieldAccount.isErrorEnabled = true
                            binding.textFieldAccount.setError(
                                accountField.declNameTooltip
                            )
                            return false
                        }
                    } else {
                        binding.textFieldAccount.isErrorEnabled = false
                        return true
                    }
                } else {
                    // Each call that finds the amount out of range moves focus back to the amount
                    // field, including calls made from onPayTypeSelected and preCheck.
                    etAmount.requestFocus()
                    binding.textFieldAmount.isErrorEnabled = true
                    // The message is the range prefix, the minimum without currency, the "before"
                    // string, then the maximum with fee.curIso.
                    var maxMin = resources.getString(R.string.the_amount_must_be_from)
                    maxMin += " " + formatMoneyFixed("", fee.minSum)
                    maxMin += " " + resources.getString(R.string.before)
                    maxMin += " " + formatMoneyFixed(fee.curIso, fee.maxSum)
                    binding.textFieldAmount.error = maxMin
                }
            } else {
                // The amount regex failed. The range error appears only for non-empty text, and
                // the account error state is still refreshed so it stays in step with
                // precheckDone.
                if (etAmount.text.toString().isNotEmpty()) {
                    binding.textFieldAmount.isErrorEnabled = true
                    var maxMin = resources.getString(R.string.the_amount_must_be_from)
                    maxMin += " " + formatMoneyFixed("", fee.minSum)
                    maxMin += " " + resources.getString(R.string.before)
                    maxMin += " " + formatMoneyFixed(fee.curIso, fee.maxSum)
                    binding.textFieldAmount.error = maxMin
                }
                if (checkSpecialService) {
                    if (precheckDone) {
                        binding.textFieldAccount.isErrorEnabled = false
                    } else {
                        binding.textFieldAccount.isErrorEnabled = true
                        binding.textFieldAccount.setError(
                            accountField.declNameTooltip
                        )
                    }
                } else {
                    binding.textFieldAccount.isErrorEnabled = false
                }
            }
        } else {
            // The account regex failed. The error is shown only for non-empty text, and amount
            // errors are left as they were.
            if (etAccount.text.toString().isNotEmpty()) {
                binding.textFieldAccount.isErrorEnabled = true
                binding.textFieldAccount.error = accountField.declNameTooltip
            }
        }
        return false
    }

    /**
     * True only when checkSpecialService is set and the service_id extra is one of the three
     * listed ids. A missing extra reads as 0 and gives false.
     */
    fun isSpecialService(): Boolean {
        // Пред-проверка счёта выполняется только для этих услуг
        val serviceIds = arrayOf(249L, 250L, 251L)
        return checkSpecialService &&
                serviceIds.contains(
                    intent.getLongExtra("service_id", 0)
                )
    }

    /**
     * Clears the previous account-holder details, then posts a PreCheckRequest signed over
     * account, vendorServiceId, cardCode and device id, in that order. precheckDone drops to false
     * immediately, but the submit button is recomputed only when a successful response arrives.
     */
    fun preCheck(cardCode: String) {
        precheckDone = false
        binding.pBarPrecheckPayment.visibility = View.VISIBLE
        binding.tvSurname.text = ""
        binding.tvAddress.text = ""
        binding.tvBalance.text = ""
        binding.tvDate.text = ""
        binding.tvInfo.text = ""

        val msgFormat = etAccount.text.toString() +
                accountField.vendorServiceId +
                cardCode + TokenUtil.getDeviceId(this)
        val signature: String = CryptoUtils.sign(msgFormat)
        val apiService = ApiClientFactory(this@PaymentActivity, signature).buildClient()
            .create(ApiService::class.java)


        apiService.precheckService(
            PreCheckRequest(
                etAccount.text.toString(),
                accountField.vendorServiceId,
                cardCode
            )
        )
            .enqueue(object : ConnectionErrorCallback<PreCheckResponse>(this@PaymentActivity, false) {
                // On a connection failure the progress bar is hidden and the default stroke colour
                // is restored. precheckDone stays false, so validation keeps the account error.
                override fun onFailure(call: Call<PreCheckResponse>, t: Throwable) {
                    super.onFailure(call, t)
                    binding.pBarPrecheckPayment.visibility = View.GONE
                    val colorStateList = ContextCompat.getColorStateList(this@PaymentActivity, R.color.box_stroke_color)
                    binding.textFieldAccount.setBoxStrokeColorStateList(
                        colorStateList!!
                    )
                }

                override fun onResponse(
                    call: Call<PreCheckResponse>,
                    response: Response<PreCheckResponse>
                ) {
                    // An unsuccessful HTTP status only shows the server error; precheckDone stays
                    // false.
                    if (response.isSuccessful) {
                        val preCheckResponse = response.body()
                        if (preCheckResponse != null) {
                            // Обработка перенаправления на другую страницу оплаты услуг
                            if (preCheckResponse.serviceID != 0L &&
                                preCheckResponse.serviceID != intent.getLongExtra("service_id", 0)
                            ) {
                                intent.removeExtra("service_id")
                                intent.putExtra("service_id", preCheckResponse.serviceID)
                                intent.removeExtra("account")
                                intent.putExtra("account", etAccount.text.toString())
                                Toast.makeText(
                                    this@PaymentActivity,
                                    "\u0412\u0430\u0441 \u043f\u0435\u0440\u0435\u043d\u0430\u043f\u0440\u0430\u0432\u0438\u043b\u0438 \u043d\u0430 \u0434\u0440\u0443\u0433\u0443\u044e \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u043e\u043f\u043b\u0430\u0442\u044b \u0443\u0441\u043b\u0443\u0433",
                                    Toast.LENGTH_LONG
                                ).show()
                                recreate()
                                return
                            }

                            // Обработка информации о пред-проверке
                            if (preCheckResponse.info != null) {
                                if (preCheckResponse.info.surname.isNotEmpty()) {
                                    binding.rlSurname.visibility = View.VISIBLE
                                }
                                binding.tvSurname.text = preCheckResponse.info.surname
                                if (preCheckResponse.info.address.isNotEmpty()) {
                                    binding.rlAddress.visibility = View.VISIBLE
                                }
                                binding.tvAddress.text = preCheckResponse.info.address
                                if (preCheckResponse.info.balance.isNotEmpty()) {
                                    binding.rlBalance.visibility = View.VISIBLE
                                }
                                binding.tvBalance.text = preCheckResponse.info.balance
                                if (preCheckResponse.info.date.isNotEmpty()) {
                                    binding.rlDate.visibility = View.VISIBLE
                                }
                                binding.tvDate.text = preCheckResponse.info.date

                                val colorStateList = ContextCompat.getColorStateList(this@PaymentActivity, R.color.box_stroke_color_precheck)
                                binding.textFieldAccount.setBoxStrokeColorStateList(
                                    colorStateList!!
                                )

                                // The info row is shown only for non-empty text. Otherwise tvInfo
                                // keeps the empty text set in preCheck.
                                if (!preCheckResponse.info.info.isEmpty()) {
                                    binding.rvInfoPrecheck.visibility = View.VISIBLE
                                    binding.tvInfo.text = preCheckResponse.info.info
                                }
                                rateInfo = preCheckResponse.info.rateInfo
                            }
                            // Reached for any successful response with a body, even when info is
                            // null, so the account counts as checked in that case too.
                            precheckDone = true
                            updateSubmitButton()
                            updateRateInfo()
                        }
                    } else {
                        ErrorMessages.showError(this@PaymentActivity, response, false)
                    }
                    binding.pBarPrecheckPayment.visibility = View.GONE
                }
            })
    }

    /**
     * Special services take the rate from the precheck's rateInfo; all others take it from fee.
     * For example, fromCurIso RUB, toCurIso TJS and buy 0.12 produce the num1 text, then " RUB =
     * ", then 0.12 formatted with TJS. A null rateInfo makes both currencies null and equal, so
     * the line is hidden.
     */
    fun updateRateInfo() {
        if (isSpecialService()) {
            if (rateInfo?.currencySender != rateInfo?.currencyReceiver) {
                binding.llCurRate.visibility = View.VISIBLE
                var rateInfoStr = resources.getString(R.string.num1)
                rateInfoStr += " " + rateInfo?.currencySender
                rateInfoStr += " = " + rateInfo?.rate?.let { formatMoneyWithCurrency(rateInfo?.currencyReceiver ?: "", it) }
                binding.tvCurrencyrate.text = rateInfoStr
            } else {
                binding.llCurRate.visibility = View.GONE
            }
        } else {
            if (fee.fromCurIso != fee.toCurIso) {
                binding.llCurRate.visibility = View.VISIBLE
                var rateInfoStr = resources.getString(R.string.num1)
                rateInfoStr += " " + fee.fromCurIso
                rateInfoStr += " = " + formatMoneyWithCurrency(fee.toCurIso, fee.buy)
                binding.tvCurrencyrate.text = rateInfoStr
            } else {
                binding.llCurRate.visibility = View.GONE
            }
        }
    }

    /**
     * Updates the card display from the selected item, then recomputes dependent state in order.
     * The fee comes first, then the amount is cleared because its limits may have changed, then
     * the rate and hint, and last the button.
     */
    override fun onPayTypeSelected(item: ItemPayTypeDialog) {
        if (item.payType == "from_unknown") {
            binding.imgType.setImageResource(R.drawable.image_unattached_card)
        } else {
            loadServerImageRounded(binding.imgType, item.brandLogo)
        }

        itemPayType = item
        binding.tvPayTypeAmount.text = item.label

        // Only the last four digits are shown; a card number shorter than four characters is shown
        // whole.
        if (item.cardNumber.isNotEmpty() && !item.cardNumber.isBlank()) {
            binding.tvPayType.visibility = View.VISIBLE
            val maskedCardNumber = "•• ${itemPayType.cardNumber.takeLast(4)}"
            binding.tvPayType.text = maskedCardNumber
        } else {
            binding.tvPayType.visibility = View.GONE
        }
        if (item.balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = item.balance
        } else {
            binding.tvCardBalance.visibility = View.GONE
        }
        // The first fee whose cardType and source currency both match the item wins. With no
        // match, a default ServiceFeeItem is used.
        fee = feeList.firstOrNull { it.cardType == item.cardType && it.fromCurIso == item.currency }
            ?: ServiceFeeItem()
        etAmount.text.clear()
        updateRateInfo()
        binding.textFieldAmount.hint = fee.amountLabel
        updateSubmitButton()
        // The card code is part of the precheck request, so a new card re-runs the precheck, but
        // only when an account has already been typed.
        if (isSpecialService()) {
            if (!etAccount.text.isBlank()) {
                preCheck(getPaymentCardCode())
            }
        }
    }

    /**
     * Binds the layout, builds the two unattached-card options, sets listeners and starts the
     * signed service-info request. ServiceInfoCallback receives its result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PaymentActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val unknownCardRussian = resources.getString(
            R.string.cards_untethered_card_russian
        )
        // The first unattached option becomes the initial itemPayType, so getPaymentCardCode and
        // TransferSubmitTask work before any selection is made.
        itemPayType = ItemPayTypeDialog(
            "", "", "from_unknown", unknownCardRussian,
            "", "MVM", "", "RUB",
            embName = ""
        )
        payTypes.add(itemPayType)
        val unknownCardSng = resources.getString(
            R.string.cards_untethered_card_sng
        )
        // The second option reuses the first option's embName.
        payTypes.add(
            ItemPayTypeDialog(
                "", "", "from_unknown", unknownCardSng, "",
                "HALYK", "", "TJS",
                embName = itemPayType.embName
            )
        )
        if (payTypes[0].balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = payTypes[0].balance
        }
        binding.tvPayTypeAmount.text = payTypes[0].label

        if (payTypes[0].cardNumber.isNotEmpty() && !payTypes[0].cardNumber.isBlank()) {
            binding.tvPayType.visibility = View.VISIBLE
            val maskedCardNumber = "•• ${payTypes[0].cardNumber.takeLast(4)}"
            binding.tvPayType.text = maskedCardNumber
        } else {
            binding.tvPayType.visibility = View.GONE
        }

        // The layout's text fields must contain an EditText; the !! throws otherwise.
        etAccount = binding.textFieldAccount.editText!!
        etAmount = binding.textFieldAmount.editText!!

        val isWallet = intent.getBooleanExtra("is_wallet", false)
        if (isWallet) {
            paymentSource = "wallets"
        }
        binding.imgBtnBack.setOnClickListener {
            onBtnToolbarHomeClicked()
        }
        // An empty auth header means the user is treated as logged out.
        isLoggedIn = TokenUtil.getAuthHeader(this, false) != ""

        // The service-info request is signed over a constant prefix plus the device id. The
        // loading indicator stays up until the callback handles the result.
        val msgFormat = "get_service_info" + TokenUtil.getDeviceId(this)
        val hash: String = CryptoUtils.sign(msgFormat)
        ViewUtils.showLoading(this)
        val apiService = ApiClientFactory(this, hash).buildClient().create(ApiService::class.java)
        apiService.getServiceInfo(intent.getLongExtra("service_id", 0))
            .enqueue(ServiceInfoCallback(this))

        // Taps on the submit button are routed through ClickDispatcher rather than a direct
        // listener.
        binding.btnPay.setOnClickListener(ClickDispatcher(24, this))
        // The add-payment icon is shown only to logged-in users, although its click listener is
        // set in both cases.
        if (isLoggedIn) {
            binding.imgAddPaymentModel.visibility = View.VISIBLE
        }
        binding.imgAddPaymentModel.setOnClickListener(
            DispatchClickListener(
                13, this
            )
        )

        KeyboardTypeMap.setupTouchToHideKeyboard(binding.root, this)
        binding.cvPayType.setOnTouchListener(ButtonTouchListener())
        binding.cvPayType.setOnClickListener(
            PaymentClickListener(
                this, 1
            )
        )
    }

    /**
     * The two unattached-card types map to fixed codes: "MVM" is sent unchanged, and the other one
     * is sent as "KM". Any other choice sends its cardHash. preCheck uses this value.
     */
    fun getPaymentCardCode(): String {
        return if (itemPayType.payType == "from_unknown" && itemPayType.cardType == "MVM") "MVM"
        else if (itemPayType.payType == "from_unknown" && itemPayType.cardType == "HALYK") "KM"
        else itemPayType.cardHash
    }

    companion object {
        const val DEFAULT_REQUEST_CODE: Int = 0
    }
}
