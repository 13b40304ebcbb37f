/*
 * Lets the user send a transfer to a receiver card: they enter a 16-digit card number, pick a
 * source card from a bottom sheet, type an amount and submit a signed request. onCreate wires the
 * views, starts loading the user's cards and, if the intent carries an account, runs precheckCard
 * on it. The transfer button is enabled only when isPrecheckPassed (set by the precheck response),
 * isAmountValid (set by the amount watcher) and a selected card are all in place, and any edit to
 * the card number clears the precheck. onPayTypeSelected picks currentFee, which sets the amount
 * limits, the fee text, the payout and the exchange-rate line. SubmitTransfer builds and sends the
 * request, after a fee confirmation dialog when the precheck asks for one.
 */
package tj.humo.transfer.ui.payments.transfer

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.santalu.maskedittext.MaskEditText
import cd.FocusChangeListener
import data.local.TokenUtil
import api.ApiClientFactory
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages
import databinding.TransferToRussiaBinding
import app.transfer.callbacks.CardsLoadCallback
import app.transfer.callbacks.RussiaTransferCallback
import app.pinlock.PinLockActivity
import app.payments.CryptoUtils
import app.payments.KeyboardTypeMap
import common.ui.ButtonTouchListener
import common.ui.floorToTwoDecimals
import common.ui.formatAmount
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.getThemeAttrValue
import common.ui.loadServerImageRounded
import common.ui.showToast
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardFeeItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.data.remote.models.transfer.RequestTransferToRussia
import tj.humo.transfer.data.remote.models.transfer.ResponsePrecheckTransfer
import app.faq.listeners.BackspaceKeyListener
import utils.ViewUtils
import app.clicks.DispatchClickListener
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Acts as the PayTypeDialog listener, so the bottom sheet opened from cvPayType reports the chosen
 * source card back through onPayTypeSelected.
 */
class TransferToRussiaActivity : PinLockActivity(), PayTypeDialog.PayTypeSelectionListener {
    lateinit var binding: TransferToRussiaBinding

    /**
     * Set only by the amount watcher: true while the text matches amountPattern and lies within
     * currentFee's minSum..maxSum.
     */
    var isAmountValid = false
    /**
     * Set to true only by a successful precheck response and reset by every edit of the card
     * number, so a changed number always needs a new precheck.
     */
    var isPrecheckPassed = false
    /**
     * Copied from the precheck response; when true, the transfer button shows
     * CardFeeConfirmationDialog with cardFeeDesc instead of submitting at once.
     */
    @JvmField var isCardFeeConfirm = false

    /**
     * Stays null until the user picks an item in PayTypeDialog; SubmitTransfer dereferences it
     * with !!, so the button must never be enabled while it is null.
     */
    @JvmField var selectedCard: ItemPayTypeDialog? = null

    lateinit var etAccount: MaskEditText
    lateinit var etAmount: EditText

    /**
     * Accepts a positive amount with no leading zero and at most two decimals: "10", "10.5" and
     * "10.55" match, while "0.5", "010", "10." and "10.555" do not.
     */
    private val amountPattern = "^(?:[1-9]|(?:[1-9][0-9][0-9]*))(\\.\\d{1,2})?$"

    @JvmField var cardFeeDesc = ""

    /**
     * Handed to PayTypeDialog as the list of choices; this class never adds to it, so it is filled
     * elsewhere.
     */
    @JvmField val itemList: MutableList<ItemPayTypeDialog> = ArrayList()

    @JvmField var currentFee = CardFeeItem()
    /**
     * Both fee lists are public and this class never assigns them after construction, so their
     * contents come from outside. cardFees starts out as the same empty list as fallbackFees.
     */
    var fallbackFees: List<CardFeeItem> = emptyList()
    var cardFees: List<CardFeeItem> = fallbackFees

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TransferToRussiaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The card field's edit text is cast to MaskEditText so rawText gives the digits without
        // mask characters, which the length check, the fee regex and the request rely on.
        etAccount = binding.textFieldCard.editText as MaskEditText
        etAmount = binding.textFieldAmount.editText!!

        binding.imgBtnBackTransferToRussia.setOnClickListener {
            finish()
        }

        // The loading indicator goes up before getCards so the screen is blocked while the user's
        // cards load through CardsLoadCallback.
        ViewUtils.showLoading(this)
        getCards()

        binding.btnTransfer.setOnClickListener {
            // A fresh SubmitTransfer is made on each tap, so it reads the current field values and
            // selected card when it runs.
            val submitTransfer = SubmitTransfer(this)

            if (isCardFeeConfirm) {
                // The dialog gets the submit action instead of it running here, so the transfer is
                // sent only from the dialog.
                CardFeeConfirmationDialog(this, cardFeeDesc, submitTransfer)
                    .show(supportFragmentManager, "cardFeeConfirmation")
            } else {
                submitTransfer()
            }
        }

        // Saves the transfer as a favourite (DispatchClickListener case 19).
        binding.imgAddPaymentModel.setOnClickListener(
            DispatchClickListener(19, this)
        )

        KeyboardTypeMap.setupTouchToHideKeyboard(binding.clRootTransferToRussia, this)
        binding.cvPayType.setOnTouchListener(ButtonTouchListener())
        binding.cvPayType.setOnClickListener { showServiceSelectionDialog() }

        etAccount.onFocusChangeListener = FocusChangeListener(this, 1)
        etAccount.setOnKeyListener(BackspaceKeyListener(this, 1))
        // Any edit to the card number cancels a previous precheck: the button is greyed, the
        // stroke goes back to the normal colour and isPrecheckPassed is cleared.
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btnTransfer.isEnabled = false
                binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
                binding.btnTransfer.setTextColor(
                    getThemeAttrValue(
                        this@TransferToRussiaActivity,
                        R.attr.grey600
                    )
                )
                binding.textFieldCard.setBoxStrokeColorStateList(
                    ContextCompat.getColorStateList(
                        this@TransferToRussiaActivity,
                        R.color.box_stroke_color
                    )!!
                )
                isPrecheckPassed = false


                // Once the unmasked number has 16 digits, focus jumps to the amount; precheck is
                // not started from this watcher. Shorter input also hides the recipient-name
                // block.
                if (etAccount.rawText?.length == 16) {
                    etAmount.requestFocus()
                } else {
                    binding.llPrecheck.visibility = View.GONE
                }

            }
        })

        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val pattern = Pattern.compile(amountPattern)
                if (pattern.matcher(etAmount.text.toString()).find()) {
                    val amountValue = etAmount.text.toString().toDouble()
                    // Bounds are inclusive: with minSum 10 and maxSum 5000, both 10 and 5000 pass
                    // and 9.99 fails.
                    if (currentFee.minSum <= amountValue && amountValue <= currentFee.maxSum) {
                        binding.textFieldAmount.isErrorEnabled = false
                        isAmountValid = true

                        binding.linePayAmount.visibility = View.VISIBLE
                        binding.llPayAmount.visibility = View.VISIBLE
                        binding.llFee.visibility = View.VISIBLE

                        // A valid amount enables the button only if the precheck has passed and a
                        // source card is chosen; with no card the user gets a toast and the button
                        // stays as it was.
                        if (isPrecheckPassed) {
                            if (selectedCard != null) {
                                binding.btnTransfer.isEnabled = true
                                binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
                                binding.btnTransfer.setTextColor(
                                    getThemeAttrValue(
                                        this@TransferToRussiaActivity,
                                        android.R.attr.colorBackground
                                    )
                                )
                            } else {
                                val message = resources.getString(R.string.choose_card)
                                showToast(message)
                            }
                        } else {
                            binding.btnTransfer.isEnabled = false
                            binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
                            binding.btnTransfer.setTextColor(
                                getThemeAttrValue(
                                    this@TransferToRussiaActivity,
                                    R.attr.grey600
                                )
                            )
                        }

                        // takeBoth charges a percentage and a fixed fee together. For 1000 at 1.5%
                        // plus 10 with buy 0.1 the payout is (1000 - 15 - 10) / 0.1 = 9750 in
                        // toCurIso.
                        if (currentFee.takeBoth) {
                            val percentageText = formatMoneyFixed("", currentFee.percentage)
                            val flatFeeText =
                                formatMoneyFixed(currentFee.fromCurIso, currentFee.fixedFee)
                            binding.tvFee.text = "$percentageText% + $flatFeeText"
                            val amountInCurrency =
                                (amountValue - currentFee.percentage * amountValue / 100 - currentFee.fixedFee) / currentFee.buy
                            binding.tvPayAmount.text =
                                formatMoneyFixed(currentFee.toCurIso, amountInCurrency)
                        } else {
                            // Otherwise fixedAmount is a threshold: at or above it only the
                            // percentage is taken, below it only fixedFee. With fixedAmount 500,
                            // 2% and buy 0.5, an amount of 600 pays out (600 - 12) / 0.5 = 1176.
                            if (amountValue >= currentFee.fixedAmount) {
                                val percentText =
                                    formatMoneyFixed("", currentFee.percentage) + "%"
                                binding.tvFee.text = percentText
                                val amountInCurrency =
                                    (amountValue - currentFee.percentage * amountValue / 100) / currentFee.buy
                                binding.tvPayAmount.text =
                                    formatMoneyFixed(currentFee.toCurIso, amountInCurrency)
                            } else {
                                binding.tvFee.text = (formatMoneyFixed(
                                    currentFee.fromCurIso,
                                    currentFee.fixedFee
                                )
                                        )

                                // Below the threshold only the flat fee is taken: 300 with
                                // fixedFee 10 and buy 0.5 pays out (300 - 10) / 0.5 = 580.
                                val amount =
                                    (amountValue - currentFee.fixedFee) / currentFee.buy
                                binding.tvPayAmount.text =
                                    formatMoneyFixed(currentFee.toCurIso, amount)
                            }
                        }

                    } else {
                        // An amount out of range hides and clears the fee and payout rows so that
                        // no figures from an earlier amount stay on screen.
                        binding.linePayAmount.visibility = View.GONE
                        binding.llPayAmount.visibility = View.GONE
                        binding.llFee.visibility = View.GONE
                        binding.tvFee.text = ""
                        binding.tvPayAmount.text = ""

                        binding.textFieldAmount.isErrorEnabled = true
                        val errorText = (resources.getString(R.string.the_amount_must_be_from) + " " +
                                formatMoneyFixed("", currentFee.minSum) + " " + resources.getString(R.string.before) +
                                " " + formatMoneyFixed(currentFee.curIso, currentFee.maxSum))
                        binding.textFieldAmount.error = errorText
                        isAmountValid = false
                        binding.btnTransfer.isEnabled = false
                        binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
                        binding.btnTransfer.setTextColor(
                            getThemeAttrValue(
                                this@TransferToRussiaActivity,
                                R.attr.grey600
                            )
                        )
                    }
                } else {
                    binding.linePayAmount.visibility = View.GONE
                    binding.llPayAmount.visibility = View.GONE
                    binding.llFee.visibility = View.GONE
                    binding.tvFee.text = ""
                    binding.tvPayAmount.text = ""
                    // An empty field shows no error, so clearing the amount (as onPayTypeSelected
                    // does) leaves the field clean while still marking it invalid.
                    if (etAmount.text.isNotEmpty()) {
                        binding.textFieldAmount.isErrorEnabled = true
                        val errorText = (resources.getString(R.string.the_amount_must_be_from) + " " +
                                formatMoneyFixed("", currentFee.minSum) + " " + resources.getString(R.string.before) +
                                " " + formatMoneyFixed(currentFee.curIso, currentFee.maxSum))
                        binding.textFieldAmount.error = errorText
                    } else {
                        binding.textFieldAmount.isErrorEnabled = false
                    }

                    isAmountValid = false
                    binding.btnTransfer.isEnabled = false
                    binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
                    binding.btnTransfer.setTextColor(
                        getThemeAttrValue(
                            this@TransferToRussiaActivity,
                            R.attr.grey600
                        )
                    )
                }
            }
        })

        // A prefilled account is set first, which runs the card watcher and clears
        // isPrecheckPassed, and then checked at once. The later response sets the flag again.
        val account = intent.getStringExtra("account") ?: ""
        if (account.isNotEmpty()) {
            etAccount.setText(account)
            etAccount.setSelection(account.length)
            precheckCard(account)
        }
    }

    /**
     * Checks the receiver card with the server and shows the holder's name. The card field stays
     * disabled until onResponse or onFailure enables it again, so the number cannot change
     * mid-request.
     */
    fun precheckCard(account: String) {
        binding.llPrecheck.visibility = View.VISIBLE
        binding.pBarPrecheck.visibility = View.VISIBLE
        etAccount.isEnabled = false
        binding.tvClientName.text = ""

        // The request is signed over the fixed type "mvm_card" followed by the account, the same
        // type that is sent as the second argument.
        val hash = CryptoUtils.sign("mvm_card$account")
        ApiClientFactory(this, hash)
            .buildClient()
            .create(ApiService::class.java)
            .precheckTransfer(account, "mvm_card", intent.getLongExtra("service_id", 0L))
            .enqueue(object : ConnectionErrorCallback<ResponsePrecheckTransfer>(this, false) {
                override fun onResponse(
                    call: Call<ResponsePrecheckTransfer>,
                    response: Response<ResponsePrecheckTransfer>
                ) {
                    // A successful HTTP response with no body changes none of the flags; only the
                    // spinner is hidden and the field is enabled again below.
                    if (response.isSuccessful) {
                        response.body()?.let { res ->
                            isCardFeeConfirm = res.cardFeeConfirm
                            cardFeeDesc = res.cardFeeDesc


                            // A blank client name hides the recipient block, but the precheck
                            // still counts as passed.
                            if (res.clientName.isNotEmpty() && !res.clientName.isBlank()) {
                                val text =
                                    resources.getString(R.string.history_title_recipient) + " " + res.clientName
                                binding.tvClientName.text = text
                            } else {
                                binding.llPrecheck.visibility = View.GONE
                            }

                            binding.textFieldCard.isErrorEnabled = false

                            binding.textFieldCard.setBoxStrokeColorStateList(
                                ContextCompat.getColorStateList(
                                    this@TransferToRussiaActivity,
                                    R.color.box_stroke_color_precheck
                                )!!
                            )

                            isPrecheckPassed = true

                            // The same three-way gate as in the amount watcher; if the amount is
                            // not valid yet, focus moves to it so the user can continue.
                            if (isAmountValid) {
                                if (selectedCard != null) {
                                    binding.btnTransfer.isEnabled = true
                                    binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
                                    binding.btnTransfer.setTextColor(
                                        getThemeAttrValue(
                                            this@TransferToRussiaActivity,
                                            android.R.attr.colorBackground
                                        )
                                    )
                                } else {
                                    val message = resources.getString(R.string.choose_card)
                                    showToast(message)
                                }
                            } else {
                                etAmount.requestFocus()
                            }
                        }
                    } else {
                        // A rejected card shows the server message twice, once in a dialog and
                        // once as the field error, and keeps the button disabled.
                        isPrecheckPassed = false
                        binding.llPrecheck.visibility = View.GONE

                        val errorMessage = ErrorMessages.getErrorMessage(
                            this@TransferToRussiaActivity,
                            response
                        )
                        val builder =
                            AlertDialog.Builder(this@TransferToRussiaActivity)
                        builder.setMessage(errorMessage)
                        builder.setPositiveButton(
                            resources.getString(R.string.title_ok),
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        builder.show()

                        binding.textFieldCard.isErrorEnabled = true
                        binding.textFieldCard.error = errorMessage

                        binding.btnTransfer.isEnabled = false
                        binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
                        binding.btnTransfer.setTextColor(
                            getThemeAttrValue(
                                this@TransferToRussiaActivity,
                                R.attr.grey600
                            )
                        )
                    }
                    // Reached for both successful and error responses, so the field is always
                    // enabled again once a response arrives.
                    binding.pBarPrecheck.visibility = View.INVISIBLE
                    etAccount.isEnabled = true
                }

                override fun onFailure(call: Call<ResponsePrecheckTransfer>, t: Throwable) {
                    // A network failure hides the precheck block and restores the normal stroke
                    // but shows no field error; the base callback's onFailure runs first.
                    super.onFailure(call, t)
                    binding.pBarPrecheck.visibility = View.INVISIBLE
                    binding.llPrecheck.visibility = View.GONE
                    etAccount.isEnabled = true

                    val stateList =
                        ContextCompat.getColorStateList(this@TransferToRussiaActivity, R.color.box_stroke_color)!!
                    binding.textFieldCard.setBoxStrokeColorStateList(stateList)
                }
            })
    }

    /**
     * Results are handled by CardsLoadCallback; the client is built with an empty signature,
     * unlike the precheck and transfer calls.
     */
    fun getCards() {
        ClientFactory(this, "")
            .createClient()
            .create(ApiService::class.java)
            .getCards()
            .enqueue(CardsLoadCallback(this))
    }

    private fun showServiceSelectionDialog() {
        // The current selection is passed in so the sheet can show which card is already chosen.
        val bottomSheetDialog = PayTypeDialog(itemList, selectedCard, "transfer_to_russia")
        bottomSheetDialog.show(supportFragmentManager, "payTypeDialog")
    }

    override fun onPayTypeSelected(item: ItemPayTypeDialog) {
        // "from_unknown" items have no server logo, so a bundled image is shown instead.
        if (item.payType.equals("from_unknown")) {
            binding.imgType.setImageResource(R.drawable.image_unattached_card)
        } else {
            binding.imgType.loadServerImageRounded(item.brandLogo)
        }

        selectedCard = item
        binding.tvPayTypeAmount.text = item.label

        if (item.cardNumber.isNotEmpty()) {
            binding.tvPayType.visibility = View.VISIBLE
            // Only the last four digits are shown, after two bullet characters, for example "••
            // 1234".
            binding.tvPayType.text =
                "\u2022\u2022 " + item.cardNumber.takeLast(4)
        } else {
            binding.tvPayType.visibility = View.GONE
        }

        if (item.balance.isNotEmpty()) {
            binding.tvCardBalance.visibility = View.VISIBLE
            binding.tvCardBalance.text = item.balance
        } else {
            binding.tvCardBalance.visibility = View.GONE
        }

        // Prefer a fee matching the receiver card number, then one matching only card type and currency
        var fee = cardFees.firstOrNull {
            it.cardType == selectedCard?.cardType &&
                    Pattern.compile(it.receiverCardRegExp).matcher(
                        etAccount.rawText.toString()
                    ).find() && it.fromCurIso == selectedCard?.currency
        }

        if (fee == null) {
            fee = fallbackFees.firstOrNull {
                it.cardType == selectedCard?.cardType &&
                        it.fromCurIso == selectedCard?.currency
            }

            if (fee == null) {
                fee = CardFeeItem()
            }
        }
        // Every later amount check, fee calculation and rate line reads this fee, so it must be
        // set before the amount is cleared and the rate is redrawn.
        currentFee = fee

        binding.textFieldAmount.hint = currentFee.amountLabel
        // The amount is cleared because its limits and fee came from the previous fee entry. When
        // the field had text, this runs the amount watcher, which sets isAmountValid to false, so
        // the branch below then greys the button.
        etAmount.text.clear()
        updateCurrencyRate()

        if (isPrecheckPassed && isAmountValid) {
            binding.btnTransfer.isEnabled = true
            binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_ripple)
            binding.btnTransfer.setTextColor(
                getThemeAttrValue(
                    this@TransferToRussiaActivity,
                    android.R.attr.colorBackground
                )
            )
        } else {
            binding.btnTransfer.isEnabled = false
            binding.btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
            binding.btnTransfer.setTextColor(
                getThemeAttrValue(
                    this@TransferToRussiaActivity,
                    R.attr.grey600
                )
            )
        }
    }

    /**
     * Shows the rate as one unit of fromCurIso in toCurIso, which is the inverse of buy: buy 0.125
     * is shown as 8. The line is hidden when both currencies match.
     */
    fun updateCurrencyRate() {
        if (currentFee.fromCurIso != currentFee.toCurIso) {
            binding.llCurRate.visibility = View.VISIBLE
            val actualRate = 1.0 / currentFee.buy
            binding.tvCurrencyrate.text = resources.getString(R.string.num1) +
                    " " + currentFee.fromCurIso + " = " +
                    formatMoneyWithCurrency(currentFee.toCurIso, actualRate)
        } else {
            binding.llCurRate.visibility = View.GONE
        }
    }

    /**
     * Written as a function object so the same action can run directly or be handed to
     * CardFeeConfirmationDialog.
     */
    class SubmitTransfer(private val activity: TransferToRussiaActivity) :
        () -> Unit {
        override fun invoke() {
            // The date field holds the Unix time in seconds as a string, and the amount sent is
            // floored to two decimals.
            val requestTransfer = RequestTransferToRussia(
                (System.currentTimeMillis() / 1000).toString(),
                floorToTwoDecimals(activity.etAmount.text.toString().toDouble()),
                activity.selectedCard!!.cardHash,
                activity.etAccount.rawText.toString()
            )

            // Request signature over the transfer fields and the device id
            val signature = CryptoUtils.sign(requestTransfer.cardHash + requestTransfer.cardNumber +
                formatAmount(
                    activity.etAmount.text.toString().toDouble(),
                    true
                ) + requestTransfer.dateForCheck + TokenUtil.getDeviceId(activity))

            // Loading is shown before the request is queued; the response goes to
            // RussiaTransferCallback.
            ViewUtils.showLoading(activity)

            ClientFactory(activity, signature)
                .createClient()
                .create(ApiService::class.java)
                .transferToRussia(requestTransfer)
                .enqueue(RussiaTransferCallback(activity))
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
