/*
 * Drives a screen for sending a transfer to a phone number: the user picks a funding type, types a
 * nine-digit number that a server precheck resolves to a recipient, and enters an amount checked
 * against a fee rule. Fee rules come from a rates request and are chosen again whenever the
 * funding type or the phone changes: first a prefix rule whose pattern matches the raw phone, then
 * a default rule, then an empty CardFeeItem. The shared flags isPrecheckOk and isAmountValid
 * together decide whether the continue button is enabled. The continue button opens a confirmation
 * dialog built from the precheck response. The two send methods sign and post the transfer and, on
 * success, open TransferWebActivity with the returned payment link.
 */
package tj.humo.transfer.ui.payments.lahza

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.santalu.maskedittext.MaskEditText

import app.pinlock.PinLockActivity
import app.transfer.lahza.CardsCallback
import app.transfer.lahza.ConfirmLahzaDialog
import app.transfer.lahza.ConfirmListener
import app.transfer.lahza.LahzaWebClickListener
import data.local.TokenUtil
import app.payments.CryptoUtils
import app.payments.KeyboardTypeMap

import api.ApiClientFactory
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages
import api.ErrorToastCallback

import common.ui.ButtonTouchListener
import common.ui.getThemeAttrValue
import common.ui.formatAmount
import common.ui.floorToTwoDecimals
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.loadServerImageRounded

import databinding.ActivityLahzaBinding

import java.util.ArrayList
import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Response

import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.RequestTransferLahza
import tj.humo.transfer.data.remote.models.RequestTransferLahzaUnknown
import tj.humo.transfer.data.remote.models.ResponsePrecheckLahza
import tj.humo.transfer.data.remote.models.ResponseTransferLahza
import tj.humo.transfer.data.remote.models.cards.CardFeeItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.data.remote.models.transfer.ResponseCardsFeeRates
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity

import utils.ViewUtils

/**
 * Implements PayTypeDialog.PayTypeSelectionListener so the funding-type picker can report a choice
 * through onPayTypeSelected.
 */
class LahzaActivity : PinLockActivity(), PayTypeDialog.PayTypeSelectionListener {

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Assigned in onCreate before any listener or request callback can use it.
     */
    lateinit var binding: ActivityLahzaBinding

    /**
     * True only after a successful precheck whose response lacks lahzaPlanB; every phone edit
     * resets it to false until a new precheck answers.
     */
    var isPrecheckOk = false

    /**
     * Set by the amount watcher: true only when the text matches amountPattern and lies within
     * fee.minSum..fee.maxSum inclusive.
     */
    var isAmountValid = false

    /**
     * Assigned on each successful precheck response; showConfirmDialog reads its timer, block flag
     * and description, so the dialog needs a successful precheck first.
     */
    lateinit var responsePrecheck: ResponsePrecheckLahza

    /**
     * Greys out and disables the continue button, taking the text colour from the theme attribute
     * grey600.
     */
    fun setButtonDisabled() {
        with(binding) {
            btnTransferLahza.isEnabled = false
            btnTransferLahza.setBackgroundResource(R.drawable.bg_btn_grey)
            this@LahzaActivity.run {
                val color = getThemeAttrValue(this, R.attr.grey600)
                btnTransferLahza.setTextColor(color)
            }
        }
    }

    /**
     * Enables the continue button with the ripple background and the theme's background colour as
     * text colour; callers use it only when both isPrecheckOk and isAmountValid hold.
     */
    fun setButtonEnabled() {
        with(binding) {
            btnTransferLahza.isEnabled = true
            btnTransferLahza.setBackgroundResource(R.drawable.bg_btn_ripple)
            this@LahzaActivity.run {
                val color = getThemeAttrValue(this, android.R.attr.colorBackground)
                btnTransferLahza.setTextColor(color)
            }
        }
    }

    // Blocks touches on the window while a request is running
    fun setWindowSecure(secure: Boolean) {
        // Passing false sets FLAG_NOT_TOUCHABLE and passing true clears it, which is why the send
        // methods call it with false before a request and with true when the request ends.
        if (!secure) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * The fee rule in force for the chosen funding type and phone; its minSum, maxSum, percentage,
     * fixed parts and buy rate drive the amount check and the payout shown.
     */
    lateinit var fee: CardFeeItem

    /**
     * The funding type in use; onCreate sets it to the first fixed entry and onPayTypeSelected
     * replaces it. Its cardType and currency select the fee rule, and its cardType, cardHash and
     * payType go into the transfer signatures.
     */
    lateinit var itemPayType : ItemPayTypeDialog

    /**
     * Assigned in onCreate from the binding's phone and amount fields.
     */
    lateinit var etPhoneLayout: TextInputLayout
    lateinit var etAmountLayout: TextInputLayout

    /**
     * The phone field cast to MaskEditText; its rawText holds the input without the mask and is
     * what the precheck, fee matching and both transfer requests use.
     */
    lateinit var maskEditText: MaskEditText

    /**
     * True when a stored access token exists; in onCreate it decides whether cards are fetched or
     * rates are loaded directly.
     */
    var hasAccessToken = false

    /**
     * Shows the chosen type's logo (a local image for from_unknown), its label, the last four card
     * digits and the balance, hiding the last two when they are empty.
     */
    override fun onPayTypeSelected(item: ItemPayTypeDialog) {
        if (item.payType == "from_unknown") {
            binding.imgType.setImageResource(R.drawable.image_unattached_card)
        } else {
            binding.imgType.loadServerImageRounded(item.brandLogo)
        }

        itemPayType = item

        binding.tvPayTypeAmount.text = item.label

        if(item.cardNumber.isNotEmpty()) {
            binding.tvPayType.visibility = View.VISIBLE
            binding.tvPayType.text = "•• ${item.cardNumber.takeLast(4)}"
        } else {
            binding.tvPayType.visibility = View.GONE
        }

        if(item.balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = item.balance
        } else {
            binding.tvCardBalance.visibility = View.GONE
        }

        // Picks the fee rule again for the new type. A prefix rule needs the same cardType and
        // currency and a receiverCardRegExp found anywhere in the raw phone. If none matches, a
        // default rule with the same cardType and currency is used, and failing that an empty
        // CardFeeItem. For example, a prefix pattern ^90 with raw phone 901234567 wins over the
        // default rule.
        fee = prefixFees.find {
            it.cardType == itemPayType.cardType && Pattern.compile(
                it.receiverCardRegExp).matcher(
                    maskEditText.rawText.toString()).find() && it.fromCurIso == itemPayType.currency
        } ?: defaultFees.find {
            it.cardType == itemPayType.cardType
                    && it.fromCurIso == itemPayType.currency
        } ?: CardFeeItem()

        // Clearing the amount fires the amount watcher with empty text: the pattern fails,
        // isAmountValid becomes false, and no error appears because the field is empty.
        etAmountLayout.editText?.setText("")

        // The rate row shows only when the fee currency is not TJS, as one unit of that currency
        // against fee.buy in TJS.
        binding.tvCurrencyrate.text = if (fee.curIso != "TJS") {
            binding.llCurRate.visibility = View.VISIBLE
            "${resources.getString(R.string.num1)} ${fee.curIso} = ${fee.buy} TJS"
        } else {
            binding.llCurRate.visibility = View.GONE
            ""
        }


        // The amount hint comes from the rule, so it changes with the funding type.
        binding.textFieldAmount.hint = fee.amountLabel

        // Same steps as setButtonDisabled; after switching type, the amount has to be entered
        // again before the button can enable.
        with(binding) {
            btnTransferLahza.isEnabled = false
            btnTransferLahza.setBackgroundResource(R.drawable.bg_btn_grey)
            this@LahzaActivity.run {
                val color = getThemeAttrValue(this, R.attr.grey600)
                btnTransferLahza.setTextColor(color)
            }
        }
    }

    /**
     * Both lists start empty, so fee lookups made before the rates arrive fall back to
     * CardFeeItem().
     */
    var defaultFees = emptyList<CardFeeItem>()
    var prefixFees = defaultFees

    /**
     * Fetches rates and fees with a client signed over the rates prefix and the device id.
     * withLoader shows the global loader, which the response handler hides.
     */
    fun loadFeeRates(withLoader: Boolean) {

        if(withLoader) {
            ViewUtils.getInstance().showLoader(this)
        }

       ApiClientFactory(this, CryptoUtils.sign("rates${TokenUtil.getDeviceId(this@LahzaActivity)}")).buildClient().create(ApiService::class.java).getRatesAndFee("korti_milli").enqueue(
            object : ConnectionErrorCallback<ResponseCardsFeeRates>(this, true ) {
                override fun onResponse(
                    call: Call<ResponseCardsFeeRates>,
                    response: Response<ResponseCardsFeeRates>
                ) {
                    // The loader is hidden on every response, whether successful or not.
                    ViewUtils.getInstance().hideLoader()
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // Both lists are replaced wholesale from the response, then the rule
                            // is chosen against payTypes[0] rather than itemPayType.
                            defaultFees = it.default
                            prefixFees = it.withPrefix

                            // This reads payTypes[0], so onCreate must fill payTypes before
                            // loadFeeRates runs.
                            // A number filled in before the rates came may have a prefix rule of its own.
                            fee = prefixFees.find {
                                it.cardType == payTypes[0].cardType && Pattern.compile(it.receiverCardRegExp)
                                    .matcher(maskEditText.rawText.toString()).find() && it.fromCurIso == payTypes[0].currency
                            } ?: defaultFees.find {
                                it.cardType == payTypes[0].cardType && it.fromCurIso == payTypes[0].currency
                            } ?: CardFeeItem()

                            // Unlike the other rate texts, this one formats the buy rate with
                            // formatMoneyWithCurrency.
                            binding.tvCurrencyrate.text = if (fee.curIso != "TJS") {
                                binding.llCurRate.visibility = View.VISIBLE
                                "${resources.getString(R.string.num1)} ${fee.curIso} = ${
                                    "TJS".formatMoneyWithCurrency(fee.buy)
                                }"
                            } else {
                                binding.llCurRate.visibility = View.GONE
                                ""
                            }


                            binding.textFieldAmount.hint = fee.amountLabel

                            // An amount filled in before the rates came was checked against no
                            // limits; setting it again checks it against these.
                            etAmountLayout.editText?.run { setText(text.toString()); setSelection(text.length) }
                        }
                    } else {
                        // An error status shows the server message and leaves the earlier lists in
                        // place.
                        ErrorMessages.showError(this@LahzaActivity, response, true )
                    }
                }

                // A transport failure runs the base handling and then finishes the activity.
                override fun onFailure(call: Call<ResponseCardsFeeRates>, t: Throwable) {
                    super.onFailure(call, t)
                    finish()
                }
            })
    }

    /**
     * Puts the recipient area into a loading state, then asks the server about the given raw
     * phone. The response decides isPrecheckOk, which panel shows, whether a region must be
     * chosen, and the button state.
     */
    fun precheckFor(phone: String) {
        binding.llPrecheck.visibility = View.VISIBLE
        binding.llPrecheckError.visibility = View.GONE
        binding.tvClientName.text = ""
        binding.tvLabelClientName.text = ""
        binding.pBarPrecheck.visibility = View.VISIBLE
        binding.llClientNamePrecheck.visibility = View.GONE

        // The same hash both builds the client and goes as a request argument.
        val hash = CryptoUtils.sign("lahza_pre_check$phone")

        ApiClientFactory(this, hash).buildClient().create(ApiService::class.java).precheckLahza(phone, hash).enqueue(
            object : ConnectionErrorCallback<ResponsePrecheckLahza>(this, true) {
                override fun onResponse(
                    call: Call<ResponsePrecheckLahza>,
                    response: Response<ResponsePrecheckLahza>
                ) {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            isPrecheckOk = true
                            binding.textFieldPhone.isErrorEnabled = false
                            responsePrecheck = it
                            binding.textFieldPhone.setBoxStrokeColorStateList(ContextCompat.getColorStateList(this@LahzaActivity, R.color.box_stroke_color_precheck)!!)

                            // lahzaPlanB blocks the transfer: isPrecheckOk goes back to false, the
                            // info panel shows clientName and addInfo, and the more-info button is
                            // hidden.
                            if (it.lahzaPlanB) {
                                isPrecheckOk = false
                                binding.llPrecheck.visibility = View.GONE
                                binding.llPrecheckError.visibility = View.VISIBLE
                                binding.tvAddInfo1.text = it.clientName
                                binding.tvAddInfo2.text = it.addInfo
                                binding.btnLahzaMore.visibility = View.GONE
                            } else {
                                isPrecheckOk = true
                                // showConfirmation still allows the transfer but uses the info
                                // panel for clientName and addInfo instead of the owner line.
                                if (it.showConfirmation) {
                                    binding.llPrecheck.visibility = View.GONE
                                    binding.llPrecheckError.visibility = View.VISIBLE
                                    binding.tvAddInfo1.text = it.clientName
                                    binding.tvAddInfo2.text = it.addInfo
                                } else {
                                    binding.tvClientName.text = it.clientName
                                    binding.tvLabelClientName.text = resources.getString(R.string.cardowner)
                                    binding.llClientNamePrecheck.visibility = View.VISIBLE
                                }
                            }

                            // When an office location is required, the region card appears and
                            // selectedRegion is reset to empty, so a region picked for an earlier
                            // number does not carry over.
                            if (it.chooseOfficeLoc) {
                                binding.cvRegion.visibility = View.VISIBLE
                                binding.cvRegion.setBackgroundResource(R.drawable.bg_inputtext)
                                binding.tvRegion.text = resources.getString(R.string.choose_region)
                                selectedRegion = ""
                            } else {
                                binding.cvRegion.visibility = View.GONE
                            }

                            // Both flags must hold; an amount that became valid before the
                            // precheck finished gets the button enabled here.
                            if (isPrecheckOk && isAmountValid) {
                                setButtonEnabled()
                            } else {
                                setButtonDisabled()
                            }
                        }
                    } else {
                        // An error status disables the button and clears the recipient and region
                        // UI before showing the server message.
                        setButtonDisabled()
                        binding.llPrecheck.visibility = View.GONE
                        binding.llPrecheckError.visibility = View.GONE
                        binding.tvClientName.text = ""
                        ErrorMessages.showError(this@LahzaActivity, response, false)
                        binding.tvLabelClientName.text = ""
                        binding.cvRegion.visibility = View.GONE
                    }
                    // Hidden for success and error statuses alike.
                    binding.pBarPrecheck.visibility = View.GONE
                }

                // A transport failure disables the button, clears the recipient UI, empties the
                // region text and restores the normal stroke colour.
                override fun onFailure(call: Call<ResponsePrecheckLahza>, t: Throwable) {
                    super.onFailure(call, t)
                    setButtonDisabled()
                    binding.llPrecheck.visibility = View.GONE
                    binding.llPrecheckError.visibility = View.GONE
                    binding.tvClientName.text = ""
                    binding.tvLabelClientName.text = ""
                    binding.cvRegion.visibility = View.GONE
                    binding.tvRegion.text = ""
                    binding.textFieldPhone.setBoxStrokeColorStateList(ContextCompat.getColorStateList(this@LahzaActivity, R.color.box_stroke_color)!!)
                }
            })
    }

    /**
     * Funding-type entries. onCreate adds two fixed entries and loadFeeRates reads index 0, so the
     * list must be filled before rates arrive.
     */
    val payTypes = ArrayList<ItemPayTypeDialog>()

    /**
     * RegionListDialog reports the picked region here; it becomes selectedRegion, which both
     * transfer requests send.
     */
    val regionListener = object : RegionListDialog.RegionPickListener {
        override fun onRegionPicked(region: String) {
            binding.tvRegion.text = region
            selectedRegion = region
            binding.cvRegion.setBackgroundResource(R.drawable.bg_inputtext)
        }
    }
    /**
     * Empty until a region is picked; the precheck resets it whenever a region is required.
     */
    var selectedRegion = ""

    /**
     * Created in showConfirmDialog; the send methods call setLoading on it when withLoader is
     * true, so in that case the dialog must have been shown first.
     */
    lateinit var confirmDialog: ConfirmLahzaDialog

    fun showConfirmDialog() {
        // The dialog gets the raw phone and the precheck's timer flag, timer length, block flag
        // and description.
        confirmDialog = ConfirmLahzaDialog(maskEditText.rawText.toString(), responsePrecheck.enableTimer, responsePrecheck.timerMillisecond, responsePrecheck.blockButton, responsePrecheck.description)
        confirmDialog.listener = object : ConfirmListener{
            override fun onConfirmed() {
                // After confirmation, focus returns to the phone field with the cursor at the end.
                etPhoneLayout.editText?.run { requestFocus(); setSelection(text.length) }
            }
        }
        confirmDialog.show(supportFragmentManager, "confirm_lahza_fragment")
    }

    /** The contact picker (request 1) gives a phone row: its last nine digits fill the phone field. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != 1 || resultCode != RESULT_OK || uri == null) return
        contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            if (it.moveToFirst()) {
                // Non-digits are stripped and the last nine kept: 12-345-678-901 becomes
                // 12345678901 and then 345678901. Setting the text fires the phone watcher, which
                // starts a precheck at nine digits.
                val digits = (it.getString(0) ?: "").replace("[^\\d]".toRegex(), "").takeLast(9)
                etPhoneLayout.editText?.setText(digits)
                etPhoneLayout.editText?.text?.let { text -> etPhoneLayout.editText?.setSelection(text.length) }
            }
        }
    }

    /**
     * Accepts a whole number without a leading zero, with an optional one or two decimals: 5, 250
     * and 10.5 match, while 0.5, 05, 10. and 1.234 do not. The anchors make find() a full match.
     */
    val amountPattern =  "^(?:[1-9]|(?:[1-9][0-9][0-9]*))(\\.\\d{1,2})?$"

    /**
     * Builds the screen, seeds the funding types, wires the watchers and buttons, starts the first
     * network request, then applies the account and amount extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLahzaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The first fixed entry becomes the initial itemPayType and index 0 of payTypes.
        val russianCard = ItemPayTypeDialog("", "", "from_unknown", resources.getString(R.string.cards_untethered_card_russian), "","MVM", "", "RUB", "", 0L, "")
        itemPayType = russianCard
        payTypes.add(russianCard)
        val sngCard = ItemPayTypeDialog("", "", "from_unknown", resources.getString(R.string.cards_untethered_card_sng), "","HALYK", "", "TJS", "", 0L, "")
        payTypes.add(sngCard)
        binding.imgBtnBackLahza.setOnClickListener {
            finish()
        }

        // These rows are filled only when the first entry has a balance or a card number.
        if(payTypes[0].balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = payTypes[0].balance
        }

        binding.tvPayTypeAmount.text = payTypes[0].label

        if(payTypes[0].cardNumber.isNotEmpty()) {
            binding.tvPayType.visibility = View.VISIBLE
            binding.tvPayType.text = "•• ${payTypes[0].cardNumber.takeLast(4)}"
        }

        // A stored token gets a fixed scheme prefix; a missing token yields an empty string, which
        // makes hasAccessToken false.
        val prefs = getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        val accessToken = prefs.getString("dh_acces_token_value", null)?.let {
            "Acme19 $it"
        } ?: ""

        hasAccessToken = accessToken.isNotEmpty()

        // Starts disabled until both the precheck and the amount pass.
        setButtonDisabled()

        this.etPhoneLayout = binding.textFieldPhone
        this.etAmountLayout = binding.textFieldAmount

        // The cast requires the layout's phone field to be a MaskEditText.
        maskEditText = etPhoneLayout.editText as MaskEditText

        // Focusing the phone field hides its error.
        etPhoneLayout.editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                etPhoneLayout.isErrorEnabled = false
            }
        }
        // The formatting watcher is subclassed with all three callbacks overridden and no super
        // calls, so its own formatting does not run; all the work is in onTextChanged.
        etPhoneLayout.editText?.addTextChangedListener(object: PhoneNumberFormattingTextWatcher() {
           override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
           }

           override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               // Any phone edit invalidates the last precheck.
               isPrecheckOk = false
               etPhoneLayout.isErrorEnabled = false
               // Only when the raw text has exactly nine digits does focus move to the amount and
               // a precheck start; other lengths hide the owner panel.
               if (maskEditText.rawText?.replace("[^\\d]".toRegex(), "")?.length == 9) {
                   etAmountLayout.editText?.requestFocus()
                   precheckFor(maskEditText.rawText.toString())
               } else {
                   binding.llPrecheck.visibility = View.GONE

               }

               binding.textFieldPhone.setBoxStrokeColorStateList(ContextCompat.getColorStateList(this@LahzaActivity, R.color.box_stroke_color)!!)

               // The rule is chosen on every keystroke, because prefix rules depend on the raw
               // phone.
               fee = prefixFees.find {
                   it.cardType == itemPayType.cardType && Pattern.compile(
                       it.receiverCardRegExp).matcher(
                       maskEditText.rawText.toString()).find() && it.fromCurIso == itemPayType.currency
               } ?: defaultFees.find {
                   it.cardType == itemPayType.cardType && it.fromCurIso == itemPayType.currency
               } ?: CardFeeItem()

               binding.tvCurrencyrate.text = if (fee.curIso != "TJS") {
                   binding.llCurRate.visibility = View.VISIBLE
                   "${resources.getString(R.string.num1)} ${fee.curIso} = ${fee.buy} TJS"
               } else {
                   binding.llCurRate.visibility = View.GONE
                   ""
               }

               binding.textFieldAmount.hint = fee.amountLabel

               // Every phone edit disables the button; only the precheck or the amount check
               // enables it again.
               setButtonDisabled()
           }

           override fun afterTextChanged(s: Editable) {
           }
       })
        // The keyboard's next action moves to the amount field.
        etPhoneLayout.editText?.setNextFocusDownId(R.id.textFieldAmount)

        // On every change, validates the amount, sets isAmountValid and shows the fee and payout.
        etAmountLayout.editText?.addTextChangedListener(object:  TextWatcher{
           override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
           }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The text must match the pattern before toDouble runs, so the conversion cannot
                // get malformed input.
                if (Pattern.compile(amountPattern).matcher(etAmountLayout.editText?.text.toString()).find()) {
                    val amount = etAmountLayout.editText?.text.toString().toDouble()
                    // The bounds are inclusive: with minSum 10 and maxSum 5000, both 10 and 5000
                    // pass and 9.99 fails.
                    if (amount in fee.minSum..fee.maxSum
                    ) {

                        etAmountLayout.isErrorEnabled = false

                        // The button still waits for isPrecheckOk.
                        isAmountValid = true
                        if(isPrecheckOk) {
                            setButtonEnabled()
                        } else {
                            setButtonDisabled()
                        }

                        binding.linePayAmount.visibility = View.VISIBLE
                        binding.llPayAmount.visibility = View.VISIBLE

                        // FEE
                        binding.llFee.visibility = View.VISIBLE
                        // In this branch both the percentage of the amount and the fixed fee are
                        // taken off. The result is then converted with the buy rate.
                        if (fee.takeBoth) {
                            // With amount 1000, percentage 1.5, fixedFee 10 and buy 0.12, the
                            // payout is (1000 - 15 - 10) x 0.12 = 117.00 TJS.
                            binding.tvFee.text = "${
                                "".formatMoneyFixed(fee.percentage)
                            }% + ${fee.curIso.formatMoneyFixed(fee.fixedFee)}"

                            binding.tvPayAmount.text =
                                formatMoneyFixed("TJS", (amount - (fee.percentage * amount) / 100 - fee.fixedFee) * fee.buy)
                        } else {
                            // Otherwise fixedAmount picks one part: at or above it only the
                            // percentage is taken, below it only fixedFee. With fixedAmount 500,
                            // fixedFee 20 and buy 0.12, an amount of 300 pays out (300 - 20) x
                            // 0.12 = 33.60 TJS.
                            if (amount >= fee.fixedAmount
                            ) {
                                binding.tvFee.text =
                                    "${formatMoneyFixed("", fee.percentage)}%"

                                binding.tvPayAmount.text =
                                    "TJS".formatMoneyFixed((amount - (fee.percentage * amount) / 100) * fee.buy)

                            } else {
                                binding.tvFee.text = fee.curIso.formatMoneyFixed(fee.fixedFee)

                                binding.tvPayAmount.text =
                                    "TJS".formatMoneyFixed((amount - fee.fixedFee) * fee.buy)
                            }
                        }
                    } else {
                        // Out of range: the fee and payout are cleared, and the error names minSum
                        // and maxSum, the upper bound with the fee currency.
                        binding.tvFee.text = ""
                        binding.tvPayAmount.text = ""

                        etAmountLayout.isErrorEnabled = true
                        etAmountLayout.error = "${resources.getString(R.string.the_amount_must_be_from)} ${
                                "".formatMoneyFixed(fee.minSum)
                            } ${resources.getString(R.string.before)} ${fee.curIso.formatMoneyFixed(fee.maxSum)}"
                        isAmountValid = false

                        binding.linePayAmount.visibility = View.GONE

                        binding.llPayAmount.visibility = View.GONE

                        // FEE
                        binding.llFee.visibility = View.GONE

                        setButtonDisabled()
                    }
                } else {
                    // Text that fails the pattern clears the figures; the error appears only when
                    // the field is not empty, so clearing it on a type change shows none.
                    binding.tvFee.text = ""
                    binding.tvPayAmount.text = ""
                    if (etAmountLayout.editText?.text.toString().isNotEmpty()) {
                        etAmountLayout.isErrorEnabled = true
                        etAmountLayout.error =
                            "${resources.getString(R.string.the_amount_must_be_from)} ${
                                "".formatMoneyFixed(fee.minSum)
                            } ${resources.getString(R.string.before)} ${fee.curIso.formatMoneyFixed(fee.maxSum)}"
                    }
                    isAmountValid = false

                    binding.llPayAmount.visibility = View.GONE

                    // FEE
                    binding.llFee.visibility = View.GONE

                    binding.linePayAmount.visibility = View.GONE

                    setButtonDisabled()
                }
            }


            override fun afterTextChanged(s: Editable?) {

            }

        })

        // The end icon opens the contact picker with request code 1, which onActivityResult
        // handles.
        etPhoneLayout.setEndIconOnClickListener {
            val pickContact = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            startActivityForResult(pickContact, 1)
        }

        // Both info views use the same handler.
        binding.imgInfo.setOnClickListener {
            it.resolveLinkHuquqi()
        }

        binding.btnLahzaMore.setOnClickListener {
            it.resolveLinkHuquqi()
        }

        // The region list is sized to the region card's width and reports through regionListener.
        binding.cvRegion.setOnClickListener {
            RegionListDialog(
                binding.cvRegion.width,
                resources.getString(R.string.cards_untethered_card_region),
                this, regionListener).setupDialog()
        }

        // The amount must be valid and the phone text must fill the whole mask; otherwise focus
        // goes to the amount and no dialog opens.
        binding.btnTransferLahza.setOnClickListener {

            if(!this.isAmountValid
                || maskEditText.text!!.length != maskEditText.mask.length) {

                etAmountLayout.editText?.requestFocus()

                return@setOnClickListener
            }
            showConfirmDialog()

        }

        // Below API 23 the contact-picker icon is hidden.
        if(Build.VERSION.SDK_INT < 23) {
            etPhoneLayout.isEndIconVisible = false
        }

        KeyboardTypeMap.setupTouchToHideKeyboard(binding.llViewLahza, this)

        // With a token, cards are fetched and CardsCallback gets the activity; without one, the
        // rates load directly with the loader.
        if (hasAccessToken){
            ViewUtils.getInstance().showLoader(this)

            ClientFactory(this,"").createClient().create(ApiService::class.java).getCards().enqueue(CardsCallback(this))
        } else {
            loadFeeRates(true)
        }

        binding.cvPayType.setOnTouchListener(ButtonTouchListener())

        // Tapping the funding-type card goes to LahzaWebClickListener with the activity and 1.
        binding.cvPayType.setOnClickListener(LahzaWebClickListener(this, 1))

        // setText fires the phone watcher, so a nine-digit account also starts a precheck from
        // there.
        binding.textFieldPhone.editText?.setText(intent.getStringExtra("account"))


        // A prefilled nine-digit number gets its cursor placed at the end and a precheck started.
        if(maskEditText.rawText!= null && maskEditText.rawText!!.length == 9) {

            maskEditText.text?.let {
                etPhoneLayout.editText?.setSelection(it.length)
            }
            etPhoneLayout.isErrorEnabled = false

            precheckFor(maskEditText.rawText.toString())
        }

        // An amount of 0.0 counts as absent; any other value is formatted into the field, which
        // fires the amount watcher.
        if (intent.getDoubleExtra("amount", 0.0) != 0.0) {
            etAmountLayout.editText?.setText(formatAmount(intent.getDoubleExtra("amount", 0.0),false))
            etAmountLayout.editText?.setSelection(formatAmount(intent.getDoubleExtra("amount", 0.0),false).length)
        }
    }

    /**
     * Sends the transfer as the unknown-card request. With withLoader true, loading shows in the
     * confirmation dialog; with false, the button text is replaced by a spinner and window touches
     * are blocked. onResponse and onFailure both undo this.
     */
    fun sendTransferLahzaUnknown(withLoader: Boolean) {
        if(withLoader) {
            confirmDialog.setLoading(true)
        } else {
            binding.btnTransferLahza.text = ""
            binding.pbarBtnLahza.visibility = View.VISIBLE
            setWindowSecure(false)
        }

        // Epoch seconds; the same string goes into the signature and the body.
        val dateForCheck = (System.currentTimeMillis() / 1000).toString()

        // The authorization hash covers the card type, the raw phone, the formatted amount and the
        // current time in seconds (the same value the body carries).
        val authorization = CryptoUtils.sign(
            itemPayType.cardType + maskEditText.rawText + formatAmount( etAmountLayout.editText?.text.toString().toDouble(),true)
                    + dateForCheck
        )

        // The body's amount passes through floorToTwoDecimals, while the signature uses
        // formatAmount(..., true) of the same text; selectedRegion is sent even when empty.
        val transferCall = ClientFactory(this, authorization).createClient().create(ApiService::class.java).transferLahzaUnknown(
            RequestTransferLahzaUnknown(
                maskEditText.rawText.toString(), floorToTwoDecimals(etAmountLayout.editText?.text.toString().toDouble()),
                dateForCheck, selectedRegion, itemPayType.cardType))

        // The UI is restored before the status is checked, so both outcomes leave the button
        // usable again.
        val callback = object : ErrorToastCallback<ResponseTransferLahza>(this, false ) {
            override fun onResponse(call: Call<ResponseTransferLahza>, response: Response<ResponseTransferLahza>) {
                if(withLoader) {
                    confirmDialog.setLoading(false)
                } else {
                    binding.btnTransferLahza.text = resources.getString(R.string.all_continue)
                    binding.pbarBtnLahza.visibility = View.GONE
                    setWindowSecure(true)
                }

                // On success, the returned payment link and transaction id open
                // TransferWebActivity, with the amount passed as a Float.
                if (response.isSuccessful) {
                    response.body()?.let{
                        startActivity(Intent(this@LahzaActivity, TransferWebActivity::class.java)
                            .putExtra("payment_url", it.paymentUrl)
                            .putExtra("trans_id", it.transId)
                            .putExtra("amount", etAmountLayout.editText?.text.toString().toFloat())
                            .putExtra("title", resources.getString(R.string.transfer_by_number_phone))) }
                } else {
                    ErrorMessages.showError(this@LahzaActivity, response, false)
                }
            }

            // On transport failure the base callback runs first, then the loading state is undone.
            override fun onFailure(call: Call<ResponseTransferLahza>, t: Throwable) {

                super.onFailure(call, t)

                if(withLoader) {
                    confirmDialog.setLoading(false)
                } else {
                    binding.btnTransferLahza.text = resources.getString(R.string.all_continue)
                    binding.pbarBtnLahza.visibility = View.GONE
                    setWindowSecure(true)
                }
            }
        }

        transferCall.enqueue(callback)
    }

    /**
     * Same flow as sendTransferLahzaUnknown, but the request also carries the card hash and
     * whether the type is from_unknown.
     */
    fun sendTransferLahza(withLoader: Boolean) {
        if(withLoader) {
            confirmDialog.setLoading(true)
        } else {
            binding.btnTransferLahza.text = ""
            binding.pbarBtnLahza.visibility = View.VISIBLE
            setWindowSecure(false)
        }
        val dateForCheck = (System.currentTimeMillis() / 1000).toString()
        // The signature joins cardType, the raw phone, cardHash, the formatted amount, the epoch
        // seconds, the from_unknown test as the text true or false, and the device id; for a
        // from_unknown type that part reads true.
        val authorization = CryptoUtils.sign(
            itemPayType.cardType + maskEditText.rawText + itemPayType.cardHash + formatAmount(etAmountLayout.editText?.text.toString().toDouble(), true)
                    + dateForCheck + (itemPayType.payType == "from_unknown") + TokenUtil.getDeviceId(this@LahzaActivity))


        val payNewCard = itemPayType.payType == "from_unknown"

        // Besides the unknown-card fields, the body sends cardHash, payNewCard and an empty
        // string.
        val transferCall = ClientFactory(this, authorization).createClient().create(ApiService::class.java).transferLahzaByPhone(
            RequestTransferLahza(
                maskEditText.rawText.toString(), itemPayType.cardHash, floorToTwoDecimals(etAmountLayout.editText?.text.toString().toDouble()),
                dateForCheck, payNewCard, "", selectedRegion, itemPayType.cardType))

        val callback = object : ErrorToastCallback<ResponseTransferLahza>(this, false ) {
            override fun onResponse(call: Call<ResponseTransferLahza>, response: Response<ResponseTransferLahza>) {

                if(withLoader) {
                    confirmDialog.setLoading(false)
                } else {
                    binding.btnTransferLahza.text = resources.getString(R.string.all_continue)
                    binding.pbarBtnLahza.visibility = View.GONE
                    setWindowSecure(true)
                }


                // Success opens TransferWebActivity the same way, with the phone-transfer title.
                if (response.isSuccessful) {
                    response.body()?.let{
                        startActivity(Intent(this@LahzaActivity, TransferWebActivity::class.java)
                            .putExtra("payment_url", it.paymentUrl)
                            .putExtra("trans_id", it.transId)
                            .putExtra("amount", etAmountLayout.editText?.text.toString().toFloat())
                            .putExtra("title", resources.getString(R.string.transfer_via_phone_number))) }
                } else {
                    ErrorMessages.showError(this@LahzaActivity, response, false)
                }
            }

            override fun onFailure(call: Call<ResponseTransferLahza>, t: Throwable) {

                super.onFailure(call, t)

                if(withLoader) {
                    confirmDialog.setLoading(false)
                } else {
                    binding.btnTransferLahza.text = resources.getString(R.string.all_continue)
                    binding.pbarBtnLahza.visibility = View.GONE
                    setWindowSecure(true)
                }
            }
        }

        // The call is enqueued, so the method returns before any answer arrives.
        transferCall.enqueue(callback)
    }
}
