/*
 * Lets the user pay a service by card, checking the inputs against server-supplied rules and
 * sending a signed transfer request. onCreate fills two fixed pay-type options and selects the
 * first. It sets hasSavedCard from whether an auth header exists, then requests the service info
 * with a signed call handled by LoadServiceInfoCallback. validateFields reads the lateinit
 * accountField, amountField and fee and enables btnPay, so those must be assigned before it runs.
 * requestPreCheck and onPayTypeSelected both end by re-running validation, and PaymentSubmitter
 * chooses between two transfer endpoints based on hasSavedCard. showSuccessDialog closes the flow
 * by hiding the loading view and showing a dialog that cannot be cancelled.
 */
package tj.humo.transfer.ui.payments.visaDirect

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import com.santalu.maskedittext.MaskEditText
import api.ApiClientFactory
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages
import app.transfer.callbacks.PaymentConfirmClickListener
import app.clicks.DispatchClickListener
import common.ui.ButtonTouchListener
import common.ui.floorToTwoDecimals
import common.ui.formatAmount
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.loadServerImageRounded
import databinding.PaymentDialogBinding
import databinding.VisaDirectPaymentBinding
import dialogs.DialogClickListener
import java.util.regex.Pattern
import app.payments.listeners.LoadServiceInfoCallback
import listeners.PaymentClickListener
import app.payments.listeners.TransferCallback
import app.payments.listeners.CardTransferCallback
import data.local.TokenUtil
import app.payments.CryptoUtils
import app.payments.KeyboardTypeMap
import app.pinlock.PinLockActivity
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.service.PreCheckRequest
import tj.humo.transfer.data.remote.models.service.PreCheckResponse
import tj.humo.transfer.data.remote.models.service.ServiceFeeItem
import tj.humo.transfer.data.remote.models.service.ServiceFieldItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.data.remote.models.transfer.RequestTransfer
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog
import utils.ViewUtils

/**
 * Implements PayTypeSelectionListener so a PayTypeDialog can return the chosen option through
 * onPayTypeSelected.
 */
class VisaDirectPaymentActivity : PinLockActivity(), PayTypeDialog.PayTypeSelectionListener {

    lateinit var binding: VisaDirectPaymentBinding

    /**
     * True when TokenUtil.getAuthHeader returned a non-empty string in onCreate; it picks the
     * transfer branch in PaymentSubmitter and shows imgAddPaymentModel.
     */
    var hasSavedCard = false
    var paymentSource = "visadirect"
    /**
     * Set to payTypes[0] in onCreate before any listener is attached, then replaced on each
     * selection.
     */
    lateinit var itemPayType: ItemPayTypeDialog
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read before they are
     * assigned; fee is also reassigned in onPayTypeSelected.
     */
    lateinit var accountField: ServiceFieldItem
    lateinit var amountField: ServiceFieldItem
    lateinit var feeList: List<ServiceFeeItem>
    lateinit var fee: ServiceFeeItem

    /**
     * When requiresPrecheck is true, validateFields fails until precheckPassed is true.
     * requestPreCheck clears precheckPassed at its start and sets it only after a successful
     * response with a body.
     */
    var requiresPrecheck: Boolean = false
    var precheckPassed: Boolean = false
    /**
     * Matches a whole string of two Latin-letter words of at least two letters each, split by one
     * space: "IVAN PETROV" passes, while "Ivan" and "A B" fail. The lookahead rejects exactly
     * "TEST TEST", so "test test" still passes because the check is case-sensitive.
     */
    val namePattern = Regex("^(?!TEST TEST$)([A-Za-z]{2,}) ([A-Za-z]{2,})\$")
    private val cardHolderError by lazy { getString(R.string.card_holder_error) }

    /**
     * Each element of the pair is null when that intent extra is absent.
     */
    val senderReceiver by lazy {
        val sender = intent.getStringExtra("sender")
        val receiver = intent.getStringExtra("receiver")
        Pair(sender, receiver)
    }
    /**
     * Filled with two fixed entries in onCreate.
     */
    val payTypes = arrayListOf<ItemPayTypeDialog>()
    /**
     * Sent as the operation type of RequestTransfer and compared against "wallets" in
     * showSuccessDialog.
     */
    val operationType = "service_payment"

    /**
     * Runs five checks in order: account pattern, amount pattern, amount range, precheck state,
     * then cardholder name. It returns false at the first failure and clears the error of each
     * check that passed along the way.
     */
    fun validateFields(): Boolean {
        // Matches the unmasked rawText, so mask characters never reach accountField.regExp.
        if (!Pattern.compile(accountField.regExp).matcher((binding.textFieldAccount.editText as MaskEditText).rawText.toString()).find()) {
            // The error is set only after something was typed, so an empty form stays free of red
            // errors while the button remains disabled.
            if (binding.textFieldAccount.editText?.text.toString().isNotEmpty()) {
                binding.textFieldAccount.isErrorEnabled = true
                binding.textFieldAccount.error = accountField.declNameTooltip
            }
            return false
        }
        if (!Pattern.compile(amountField.regExp).matcher(binding.textFieldAmount.editText?.text.toString()).find()) {
            if (binding.textFieldAmount.editText?.text.toString().isNotEmpty()) {
                binding.textFieldAmount.isErrorEnabled = true
                // The minimum is formatted without a currency code and the maximum with
                // fee.curIso.
                val minSum = formatMoneyFixed("", fee.minSum)
                val maxSum = formatMoneyFixed(fee.curIso, fee.maxSum)
                binding.textFieldAmount.error = "${resources.getString(R.string.the_amount_must_be_from)} $minSum ${resources.getString(R.string.before)} $maxSum"
            }
            // Even when the amount fails, the account error is refreshed from the precheck state
            // so the two fields stay consistent.
            if (requiresPrecheck) {
                if (!precheckPassed) {
                    binding.textFieldAccount.isErrorEnabled = true
                    binding.textFieldAccount.error = accountField.declNameTooltip
                } else binding.textFieldAccount.isErrorEnabled = false
            } else binding.textFieldAccount.isErrorEnabled = false
            return false
        }
        // This parse is reached only after amountField.regExp matched. A pattern that lets through text
        // that is not a number (for example an empty string, or a comma decimal) would make toDouble
        // throw here.
        val amount = binding.textFieldAmount.editText?.text.toString().toDouble()
        // Both bounds are inclusive. With minSum 10 and maxSum 5000, both 10 and 5000 pass, while
        // 5000.01 fails and focus moves to the amount field.
        if (!(fee.minSum <= amount && amount <= fee.maxSum)) {
            binding.textFieldAmount.editText?.requestFocus()
            binding.textFieldAmount.isErrorEnabled = true
            val minSum = formatMoneyFixed("", fee.minSum)
            val maxSum = formatMoneyFixed(fee.curIso, fee.maxSum)
            binding.textFieldAmount.error = "${resources.getString(R.string.the_amount_must_be_from)} $minSum ${resources.getString(R.string.before)} $maxSum"
            return false
        } else binding.textFieldAmount.isErrorEnabled = false
        if (requiresPrecheck) {
            if (!precheckPassed) {
                binding.textFieldAccount.isErrorEnabled = true
                binding.textFieldAccount.error = accountField.declNameTooltip
                return false
            } else binding.textFieldAccount.isErrorEnabled = false
        } else binding.textFieldAccount.isErrorEnabled = false
        // Because namePattern is anchored at both ends, containsMatchIn acts as a full-string
        // match.
        if (!namePattern.containsMatchIn(binding.textFieldReceiverInfo.editText?.text.toString())) {
            binding.textFieldReceiverInfo.isErrorEnabled = true
            binding.textFieldReceiverInfo.error = cardHolderError
            return false
        } else binding.textFieldReceiverInfo.isErrorEnabled = false
        return true
    }

    /**
     * Signs the concatenation of account code, vendorServiceId, amount and device id, and sends
     * those same first three values in PreCheckRequest. The signature goes to ApiClientFactory.
     */
    fun requestPreCheck(amount: String) {
        // Clearing the flag first keeps validateFields failing while a request is in flight or
        // after a failed check.
        precheckPassed = false
        binding.pBarPrecheckPayment.visibility = View.VISIBLE
        // A null rawText becomes an empty string, so it still reaches the signature and the
        // request.
        val accountCode = (binding.textFieldAccount.editText as MaskEditText).rawText ?: ""
        val signPreCheck = CryptoUtils.sign(
            "${accountCode}${accountField.vendorServiceId}${amount}${TokenUtil.getDeviceId(this)}"
        )
        (ApiClientFactory(this, signPreCheck)
            .buildClient()
            .create(ApiService::class.java))
            .precheckService(PreCheckRequest(accountCode, accountField.vendorServiceId, amount))
            .enqueue(object : ConnectionErrorCallback<PreCheckResponse>(this, false) {
                override fun onResponse(
                    call: Call<PreCheckResponse>,
                    response: Response<PreCheckResponse>
                ) {
                    if (response.isSuccessful) {
                        // A successful response with a null body leaves precheckPassed false and
                        // shows no error; only the progress bar is hidden.
                        if (response.body() != null) {
                            binding.textFieldAccount.setBoxStrokeColorStateList(
                                ContextCompat.getColorStateList(this@VisaDirectPaymentActivity, R.color.box_stroke_color_precheck)!!
                            )
                            precheckPassed = true
                            // Validation runs again because the precheck result gates the button.
                            binding.btnPay.isEnabled = validateFields()
                            updateCurrencyRate()
                        }
                    } else ErrorMessages.showError(this@VisaDirectPaymentActivity, response, false)
                    binding.pBarPrecheckPayment.visibility = View.GONE
                }

                override fun onFailure(
                    call: Call<PreCheckResponse>,
                    t: Throwable
                ) {
                    // After the shared ConnectionErrorCallback handling, the account field gets
                    // the default stroke color back.
                    super.onFailure(call, t)
                    binding.pBarPrecheckPayment.visibility = View.GONE
                    binding.textFieldAccount.setBoxStrokeColorStateList(
                        ContextCompat.getColorStateList(this@VisaDirectPaymentActivity, R.color.box_stroke_color)!!
                    )
                }
            })
    }

    fun updateCurrencyRate() {
        // The rate row is shown only when the source and target currencies differ; the rate text
        // formats fee.buy with fee.toCurIso.
        if (fee.fromCurIso != fee.toCurIso) {
            binding.llCurRate.visibility = View.VISIBLE
            val res = "${resources.getString(R.string.num1)} ${fee.fromCurIso} = ${formatMoneyWithCurrency(fee.toCurIso, fee.buy)}"
            binding.tvCurrencyrate.text = res
        } else binding.llCurRate.visibility = View.GONE
    }

    override fun onPayTypeSelected(item: ItemPayTypeDialog) {
        // The "from_unknown" options use a bundled image; any other option loads its brandLogo
        // from the server.
        if (item.payType == "from_unknown")
            binding.imgType.setImageResource(R.drawable.image_unattached_card)
        else binding.imgType.loadServerImageRounded(item.brandLogo)
        itemPayType = item
        binding.tvPayTypeAmount.text = item.label
        // Only the last four characters are shown: "4111111111111111" becomes "•• 1111".
        if (item.cardNumber.isNotEmpty() && !item.cardNumber.isBlank()) {
            binding.tvPayType.visibility = View.VISIBLE
            binding.tvPayType.text = "•• ${itemPayType.cardNumber.takeLast(4)}"
        } else binding.tvPayType.visibility = View.GONE
        if (item.balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = item.balance
        } else binding.tvCardBalance.visibility = View.GONE
        // Takes the first fee whose cardType and fromCurIso match the option. Choosing the
        // HALYK/TJS option picks the first HALYK fee from TJS. With no match a default
        // ServiceFeeItem is used, so the limits and labels come from its defaults.
        fee = feeList.firstOrNull { it.cardType == item.cardType && it.fromCurIso == item.currency } ?: ServiceFeeItem()
        // The amount is cleared because the limits and currency may have changed with the new fee.
        binding.textFieldAmount.editText?.text?.clear()
        updateCurrencyRate()
        binding.textFieldAmount.hint = fee.amountLabel
        binding.btnPay.isEnabled = validateFields()
    }

    /**
     * A function object that sends the payment. Both branches build RequestTransfer from the same
     * inputs but differ in card hash, the fromUnknown flag, the signed string, the client factory,
     * the endpoint and the callback.
     */
    class PaymentSubmitter(private val activity: VisaDirectPaymentActivity): () -> Unit {
        override fun invoke() {
            if (activity.hasSavedCard) {
                val item = activity.itemPayType
                val fromUnknown = item.payType == "from_unknown"
                val hash = item.cardHash
                val accountCode = (activity.binding.textFieldAccount.editText as MaskEditText).rawText ?: ""
                // The body carries the amount floored to two decimals, while the signed string
                // formats the unfloored value parsed again from the field with formatAmount.
                val amount = floorToTwoDecimals(activity.binding.textFieldAmount.editText?.text.toString().toDouble())
                val operationType = activity.operationType
                // A missing "service_id" extra falls back to DEFAULT_VALUE, which is 0.
                val serviceId = activity.intent.getLongExtra("service_id", DEFAULT_VALUE.toLong())
                // Unix time in seconds, placed both in the body and in the signed string.
                val dateForCheck = "${System.currentTimeMillis() / 1000}"
                val cardType = item.cardType
                val cardholder = item.embName
                val receiver = activity.binding.textFieldReceiverInfo.editText?.text.toString()
                val body = RequestTransfer(hash, accountCode, amount, operationType, serviceId, dateForCheck, fromUnknown, cardType, cardholder, receiver)
                // The signed string is the listed fields in this exact order; any change to the
                // order or the fields produces a different signature.
                val signTransfer = CryptoUtils.sign(
                    "${item.cardType}${body.cardHash}${body.account}${body.sender}" +
                            "${body.receiver}${formatAmount(activity.binding.textFieldAmount.editText?.text.toString().toDouble(), true)}${body.transferType}" +
                            "${body.serviceId}${body.dateForCheck}${fromUnknown}${TokenUtil.getDeviceId(activity)}"
                )
                // The loading view started here is hidden by showSuccessDialog.
                ViewUtils.showLoading(activity)
                (ClientFactory(activity, signTransfer).createClient().create(ApiService::class.java))
                    .transferOtherCard(body)
                    .enqueue(CardTransferCallback(activity))
            } else {
                ViewUtils.showLoading(activity)
                val accountCode = (activity.binding.textFieldAccount.editText as MaskEditText).rawText ?: ""
                val amount = floorToTwoDecimals(activity.binding.textFieldAmount.editText?.text.toString().toDouble())
                val operationType = activity.operationType
                val serviceId = activity.intent.getLongExtra("service_id", DEFAULT_VALUE.toLong())
                val dateForCheck = "${System.currentTimeMillis() / 1000}"
                val cardType = activity.itemPayType.cardType
                val cardholder = activity.itemPayType.embName
                val receiver = activity.binding.textFieldReceiverInfo.editText?.text.toString()
                // This branch always sends an empty card hash and fromUnknown false.
                val body = RequestTransfer("", accountCode, amount, operationType, serviceId, dateForCheck, false, cardType, cardholder, receiver)
                // Unlike the other branch, this signed string has no fromUnknown component.
                val signTransfer = CryptoUtils.sign(
                    "${activity.itemPayType.cardType}${body.cardHash}${body.account}${body.sender}" +
                            "${body.receiver}${formatAmount(activity.binding.textFieldAmount.editText?.text.toString().toDouble(), true)}${body.transferType}" +
                            "${body.serviceId}${body.dateForCheck}${TokenUtil.getDeviceId(activity)}"
                )
                (ApiClientFactory(activity, signTransfer).buildClient().create(ApiService::class.java))
                    .transferFromUnknownCard(body)
                    .enqueue(TransferCallback(activity))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before any view access below, and before any callback can fire.
        binding = VisaDirectPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both built-in options are "from_unknown" cards with an empty embName: one MVM in RUB and
        // one HALYK in TJS.
        payTypes.add(ItemPayTypeDialog(
            label = resources.getString(R.string.cards_untethered_card_russian),
            payType = "from_unknown",
            cardType = "MVM",
            currency = "RUB", embName = ""
        ))
        payTypes.add(ItemPayTypeDialog(
            label = resources.getString(R.string.cards_untethered_card_sng),
            payType = "from_unknown",
            cardType = "HALYK",
            currency = "TJS", embName = ""
        ))

        itemPayType = payTypes[0]

        // Mirrors the display logic of onPayTypeSelected for the default option, but neither sets
        // the image nor selects fee.
        if (payTypes[0].balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = payTypes[0].balance
        }

        binding.tvPayTypeAmount.text = payTypes[0].label
        if (payTypes[0].cardNumber.isNotEmpty() && !payTypes[0].cardNumber.isBlank()) {
            binding.tvPayType.visibility = View.VISIBLE
            val maskedCardNumber = "•• ${payTypes[0].cardNumber.takeLast(4)}"
            binding.tvPayType.text = maskedCardNumber
        } else binding.tvPayType.visibility = View.GONE

        binding.imgBtnBack.setOnClickListener(PaymentClickListener(this, 0))

        val token = TokenUtil.getAuthHeader(this, false)
        hasSavedCard = (token != "")

        // Signs "get_service_info" followed by the device id.
        val signGetServiceInfo = CryptoUtils.sign("get_service_info${TokenUtil.getDeviceId(this)}")
        ViewUtils.showLoading(this)
        (ApiClientFactory(this, signGetServiceInfo)
            .buildClient()
            .create(ApiService::class.java))
            .getServiceInfo(intent.getLongExtra("service_id", DEFAULT_VALUE.toLong()))
            .enqueue(LoadServiceInfoCallback(this))

        binding.btnPay.setOnClickListener(PaymentConfirmClickListener(this, 2))

        // The add button is shown only when an auth header exists.
        if (hasSavedCard) binding.imgAddPaymentModel.visibility = View.VISIBLE
        binding.imgAddPaymentModel.setOnClickListener(DispatchClickListener(21, this))

        KeyboardTypeMap.setupTouchToHideKeyboard(binding.root, this)
        binding.cvPayType.setOnTouchListener(ButtonTouchListener())
        binding.cvPayType.setOnClickListener(PaymentClickListener(this, 1))
    }

    companion object {

        @JvmStatic
        fun showSuccessDialog(activity: VisaDirectPaymentActivity) {
            val dialog = Dialog(activity)
            // requestWindowFeature must be called before setContentView on a Dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = PaymentDialogBinding.inflate(activity.layoutInflater)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(binding.root)
            // Not cancelable, so btnOk through DialogClickListener is the only way to close it.
            dialog.setCancelable(false)
            //set content
            binding.txtMessage.text = if (activity.operationType == "wallets") {
                activity.resources.getString(R.string.transfer_completed_successfully)
            } else activity.resources.getString(R.string.payment_completed_successfully)
            binding.btnOk.setOnClickListener(DialogClickListener(dialog, 2, activity))
            ViewUtils.hideLoading()
            dialog.show()
        }

        /**
         * Fallback used for every missing "service_id" extra.
         */
        const val DEFAULT_VALUE = 0

    }

}
