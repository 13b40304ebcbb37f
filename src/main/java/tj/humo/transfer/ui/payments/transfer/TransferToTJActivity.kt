/*
 * Runs the screen for sending money from a chosen pay type to an account, either transfer_to_km or
 * another transfer type passed in the intent. onCreate builds the pay-type list, sets up the input
 * watchers and requests rates and fees, then applies any account, source card and amount passed in
 * the intent. Two flags gate the transfer button: updateAmountValidState sets isAmountValid, and
 * the precheckAccount callback sets isPrecheckPassed. Each of them checks the other flag, so
 * whichever finishes last turns the button on. Editing the account or choosing a new pay type
 * resets this state. TransferSubmitter then builds a signed request with a client and endpoint
 * that depend on isAuthorized.
 */
package tj.humo.transfer.ui.payments.transfer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import api.ApiClientFactory
import api.ApiService
import api.ClientFactory
import api.ConnectionErrorCallback
import api.ErrorMessages
import app.transfer.callbacks.BackspaceErrorClearListener
import app.transfer.callbacks.TJFeeRatesCallback
import app.transfer.callbacks.TransferResultCallback
import app.transfer.callbacks.TransferToTJClickListener
import app.transfer.callbacks.TransferWebCallback
import app.clicks.DispatchClickListener
import com.santalu.maskedittext.MaskEditText
import databinding.ActivityTransferToTjBinding
import app.clicks.DismissDialogListener
import common.ui.ButtonTouchListener
import common.ui.floorToTwoDecimals
import common.ui.formatAmount
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.getThemeAttrValue
import common.ui.loadContactPhoto
import common.ui.loadServerImageRounded
import common.ui.showToast
import focus.FocusChangeListener
import app.ui.click.ClickHandler
import java.util.regex.Pattern
import app.pinlock.PinLockActivity
import retrofit2.Call
import retrofit2.Response
import data.local.TokenUtil
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardFeeItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.data.remote.models.transfer.RequestTransfer
import tj.humo.transfer.data.remote.models.transfer.ResponsePrecheckTransfer
import app.payments.ProfileUiHelper
import app.payments.CryptoUtils
import app.payments.KeyboardTypeMap
import utils.ViewUtils

/**
 * Acts as the PayTypeDialog listener, so a choice made in the dialog arrives through
 * onPayTypeSelected and replaces selectedPayType and currentFee.
 */
class TransferToTJActivity : PinLockActivity(), PayTypeDialog.PayTypeSelectionListener {
    /**
     * Written only by updateAmountValidState and read by the precheck callback to decide whether
     * the button can be enabled.
     */
    var isAmountValid = false
    /**
     * Becomes true only when a precheck response is successful and has a body; every account edit
     * and every error response sets it back to false.
     */
    var isPrecheckPassed = false
    var isAuthorized = false
    var cardFeeConfirm: Boolean = false
    lateinit var binding: ActivityTransferToTjBinding
    /**
     * The integer part must start with a digit from 1 to 9, and any fraction is a dot followed by
     * one or two digits. So "150", "10.5" and "10.05" pass, while "0.5", "05", "10.", "10,5" and
     * "10.123" fail.
     */
    val amountPattern = "^(?:[1-9]|(?:[1-9][0-9][0-9]*))(\\.\\d{1,2})?$"
    lateinit var etAccount: MaskEditText
    @JvmField var cardFeeDesc: String = ""
    var defaultCardFees: List<CardFeeItem> = emptyList()
    /**
     * Starts as the same empty list as defaultCardFees, so until these lists are assigned every
     * fee lookup ends at a blank CardFeeItem.
     */
    var cardFees: List<CardFeeItem> = defaultCardFees
    @JvmField var currentFee: CardFeeItem = CardFeeItem()
    /**
     * Assigned in onCreate, through also on the first pay type, before any watcher or fee lookup
     * reads it.
     */
    lateinit var selectedPayType: ItemPayTypeDialog
    lateinit var etAmount: EditText
    /**
     * The first entry, the RUB card with cardType MVM, is added unconditionally, so
     * payTypes[DEFAULT_INDEX] always exists after onCreate.
     */
    @JvmField val payTypes  = arrayListOf<ItemPayTypeDialog>()
    /**
     * onCreate overwrites this with the transfer_type extra, or with an empty string when that
     * extra is missing.
     */
    var transferType: String = "transfer_to_km"

    /**
     * Refreshes the pay-type header for the chosen item, looks up its fee and clears the amount,
     * so the user has to enter the sum again against the new limits.
     */
    override fun onPayTypeSelected(item: ItemPayTypeDialog) = with(binding) {
        // An item of type "from_unknown" gets the local placeholder image; any other item loads
        // its brandLogo from the server.
        if (item.payType == "from_unknown") {
            imgType.setImageResource(R.drawable.image_unattached_card)
        } else {
            loadServerImageRounded(imgType, item.brandLogo)
        }
        selectedPayType = item
        tvPayTypeAmount.text = item.label

        // Shows only the last four digits, so a card number ending in 1111 is shown as "•• 1111".
        if (item.cardNumber.isNotEmpty()) {
            tvPayType.visibility = View.VISIBLE
            tvPayType.text =
                StringBuilder("••").append(" ").append(item.cardNumber.takeLast(4)).toString()
        } else {
            tvPayType.visibility = View.GONE
        }

        if (item.balance.isNotEmpty()) {
            tvBalance.visibility = View.VISIBLE
            tvBalance.text = item.balance
        } else {
            tvBalance.visibility = View.GONE
        }

        // Picks the first fee in cardFees whose card type and source currency match and whose
        // receiverCardRegExp is found anywhere in the raw account text. Failing that, it takes a
        // defaultCardFees entry matched on card type and currency alone, and failing that, an
        // empty CardFeeItem.
        currentFee = cardFees.find { fee ->
            fee.cardType == selectedPayType.cardType
                    && Pattern.compile(fee.receiverCardRegExp).matcher(etAccount.rawText.toString())
                .find()
                    && fee.fromCurIso == selectedPayType.currency
        } ?: defaultCardFees.find { fee ->
            fee.cardType == selectedPayType.cardType
                    && fee.fromCurIso == selectedPayType.currency
        } ?: CardFeeItem()
        // Clearing the text fires the amount watcher, and updateAmountValidState then hides the
        // fee rows and clears the error because the field is empty.
        etAmount.setText("")
        updateRateLabel()
        textFieldAmount.hint = currentFee.amountLabel
        // The button is disabled here whatever state it had before, and only a new valid amount
        // together with a passed precheck enables it again.
        btnTransfer.isEnabled = false
        btnTransfer.setBackgroundResource(R.drawable.bg_btn_grey)
        btnTransfer.setTextColor(this@TransferToTJActivity.getThemeAttrValue(R.attr.grey600))
    }

    /**
     * Отправка перевода: авторизованный пользователь переводит с выбранной карты,
     * неавторизованный — с непривязанной карты.
     */
    class TransferSubmitter(
        private val activity: TransferToTJActivity
    ) : () -> Unit {
        override fun invoke() {
            if (activity.isAuthorized) {
                // A "from_unknown" type sets fromUnknown and is also appended to the signature
                // string as "true" or "false".
                val isUnknownCard = activity.selectedPayType.payType == "from_unknown"
                // The amount is floored to two decimals. dateForCheck is the current time in
                // milliseconds divided by 1000 with the remainder dropped, which gives whole
                // seconds as a string.
                val transferRequest = RequestTransfer(
                    cardHash = activity.selectedPayType.cardHash,
                    account = activity.etAccount.rawText.toString(),
                    amount = activity.etAmount.text.toString().toDouble().floorToTwoDecimals(),
                    transferType = activity.transferType,
                    serviceId = 0L,
                    dateForCheck = (System.currentTimeMillis() / 1000).toString(),
                    fromUnknown = isUnknownCard,
                    paymentMethod = activity.selectedPayType.cardType,
                )
                // The signature covers, in this order: cardType, cardHash, account, the formatted
                // amount, transferType, serviceId (always "0"), the seconds value, the
                // unknown-card flag and the device id. It is passed to ClientFactory with the
                // request.
                val signedText: String = activity.selectedPayType.cardType +
                        transferRequest.cardHash +
                        transferRequest.account +
                        formatAmount(activity.etAmount.text.toString().toDouble(), true) +
                        transferRequest.transferType +
                        transferRequest.serviceId +
                        transferRequest.dateForCheck +
                        isUnknownCard +
                        TokenUtil.getDeviceId(activity)
                // The loading indicator is shown before the request is sent, and the result goes
                // to TransferResultCallback, which receives the activity.
                ViewUtils.showLoading(activity)
                ClientFactory(activity, CryptoUtils.sign(signedText))
                    .createClient()
                    .create(ApiService::class.java)
                    .transferOtherCard(transferRequest)
                    .enqueue(TransferResultCallback(activity))
            } else {
                // The unauthorized path goes through ApiClientFactory and buildClient to
                // transferFromUnknownCard, and its result goes to TransferWebCallback instead.
                ViewUtils.showLoading(activity)
                // With no card of its own, cardHash is empty and fromUnknown is always false.
                val transferRequest: RequestTransfer =
                    RequestTransfer(
                        cardHash = "",
                        account = activity.etAccount.rawText.toString(),
                        amount = activity.etAmount.text.toString().toDouble()
                            .floorToTwoDecimals(),
                        transferType = activity.transferType,
                        serviceId = 0L,
                        dateForCheck = (System.currentTimeMillis() / 1000).toString(),
                        fromUnknown = false,
                        paymentMethod = activity.selectedPayType.cardType
                    )
                // The signed fields match the authorized branch except that the true/false flag is
                // left out. The empty cardHash adds nothing to the string.
                val signedText: String = activity.selectedPayType.cardType +
                        transferRequest.cardHash +
                        transferRequest.account +
                        formatAmount(activity.etAmount.text.toString().toDouble(), true) +
                        transferRequest.transferType +
                        transferRequest.serviceId +
                        transferRequest.dateForCheck +
                        TokenUtil.getDeviceId(activity)
                ApiClientFactory(activity, CryptoUtils.sign(signedText))
                    .buildClient()
                    .create(ApiService::class.java)
                    .transferFromUnknownCard(transferRequest)
                    .enqueue(TransferWebCallback(activity))
            }
        }
    }

    /**
     * Order matters here: the views and pay types are set up first, the rates request is sent, the
     * watchers are attached, and only then are the intent extras applied. Because of this,
     * prefilled text passes through the same watchers as typed text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransferToTjBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With no transfer_type extra, the value is an empty string, so the second title is used
        // and only the RUB pay type is offered.
        transferType = intent.getStringExtra("transfer_type") ?: ""
        val itemTitle = if (transferType == "transfer_to_km") {
            getString(R.string.title_transfer_to_tj)
        } else {
            getString(R.string.title_transfer_to_uz)
        }
        binding.tvToolbar.text = itemTitle
        // Массив доступных типов карт
        payTypes += ItemPayTypeDialog(
            label = getString(R.string.cards_untethered_card_russian),
            payType = "from_unknown",
            cardType = "MVM",
            currency = "RUB",
            embName = ""
        ).also { selectedPayType = it }
        // Adds the TJS entry with cardType HALYK only for transfer_to_km, so payTypes holds one or
        // two entries.
        if (transferType == "transfer_to_km") {
            payTypes += ItemPayTypeDialog(
                label = getString(R.string.cards_untethered_card_sng),
                payType = "from_unknown",
                cardType = "HALYK",
                currency = "TJS",
                embName = ""
            )
        }

        // rawText, the field's text without the mask's characters, is what the fee lookup, the
        // precheck and the request all use.
        etAccount = binding.textFieldCard.editText as MaskEditText
        etAmount = binding.textFieldAmount.editText!!

        // An empty auth header counts as not authorized. The flag is fixed for the life of the
        // screen.
        isAuthorized = TokenUtil.getAuthHeader(this, false) != ""

        // The header starts from the default entry. The balance row is shown only when that entry
        // has a balance.
        binding.tvPayTypeAmount.text = payTypes[DEFAULT_INDEX].label
        if (payTypes[DEFAULT_INDEX].balance.isNotEmpty()) {
            binding.tvBalance.visibility = View.VISIBLE
            binding.tvBalance.text = payTypes[DEFAULT_INDEX].balance
        }

        // Загрузка курсов валют с сервера
        ViewUtils.showLoading(this)
        // The rates request is signed with "rates" plus the device id. TJFeeRatesCallback receives
        // the activity that holds the fee fields.
        ApiClientFactory(this, CryptoUtils.sign("rates" + TokenUtil.getDeviceId(this)))
            .buildClient()
            .create(ApiService::class.java)
            .getRatesAndFee(transferType)
            .enqueue(TJFeeRatesCallback(this))
        // Обработка нажатия кнопки "Назад"
        binding.imgBtnBackTransfer.setOnClickListener(
            TransferToTJClickListener(this, 0)
        )

        // FocusChangeListener and the key listener below both receive the activity so they can act
        // on its fields.
        etAccount.onFocusChangeListener =
            FocusChangeListener(4, this)

        // Обработчик нажатий клавиш в поле ввода аккаунта
        etAccount.setOnKeyListener(BackspaceErrorClearListener(this))

        // Добавляем TextWatcher для отслеживания изменений в поле ввода аккаунта
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Метод, вызываемый при изменении текста
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Скрываем ошибку, если она была
                binding.textFieldCard.isErrorEnabled = false

                // Отключаем кнопку для выполнения перевода, так как поле изменилось
                binding.btnTransfer.run {
                    isEnabled = false
                    setBackgroundResource(R.drawable.bg_btn_grey)
                    setTextColor(this@TransferToTJActivity.getThemeAttrValue(R.attr.grey600))
                }

                // Sets the stroke color back from the precheck color that a successful precheck
                // applies.
                binding.textFieldCard.setBoxStrokeColorStateList(
                    ContextCompat.getColorStateList(
                        this@TransferToTJActivity,
                        R.color.box_stroke_color
                    )!!
                )

                // Отмечаем, что предчек еще не пройден
                isPrecheckPassed = false

                // Проверка длины введенного номера карты
                if (etAccount.rawText != null && etAccount.rawText!!.length == 16) {
                    // At exactly 16 raw characters, focus moves to the amount field. At any other
                    // length, the precheck panel is hidden.
                    etAmount.requestFocus()
                } else {
                    binding.llPrecheck.visibility = View.GONE
                }

                // Поиск подходящей комиссии для типа карты и валюты
                currentFee = cardFees.find { fee ->
                    fee.cardType == selectedPayType.cardType
                            && Pattern.compile(fee.receiverCardRegExp)
                        .matcher(etAccount.rawText.toString()).find()
                            && fee.fromCurIso == selectedPayType.currency
                } ?: defaultCardFees.find { fee ->
                    fee.cardType == selectedPayType.cardType
                            && fee.fromCurIso == selectedPayType.currency
                } ?: CardFeeItem()

                // Проверка корректности суммы
                updateAmountValidState()
            }
        })

        // Обработка ввода суммы
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // При каждом изменении суммы пересчитываем её состояние
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This also runs when the code itself calls setText or clear on the amount field,
                // not only when the user types.
                updateAmountValidState()
            }
        })

        binding.btnTransfer.setOnClickListener(
            TransferToTJClickListener(this, 1)
        )


        // Only authorized users see the add-payment icon, though its click listener is attached in
        // either case.
        if (isAuthorized) {
            binding.imgAddPaymentModel.visibility = View.VISIBLE
        }
        binding.imgAddPaymentModel.setOnClickListener(
            DispatchClickListener(20, this)
        )

        KeyboardTypeMap.setupTouchToHideKeyboard(binding.rootC2C, this)

        binding.cvPayType.setOnTouchListener(ButtonTouchListener())

        binding.cvPayType.setOnClickListener(ClickHandler(21, this))

        // Setting the account text fires the account watcher, which resets the precheck flag and
        // recomputes the fee, before precheckAccount sends its request.
        val account = intent.getStringExtra("account") ?: ""
        if (account.isNotEmpty()) {
            etAccount.setText(account)

            binding.textFieldCard.isErrorEnabled = false
            precheckAccount()
        }

        val fromCardType = intent.getStringExtra(("from_card_type"))
        val fromCardId = intent.getLongExtra(("from_card_id"),0)
        // The HALYK entry is added only for "transfer_to_km"; without it the first entry is used.
        if (fromCardType == "HALYK") {
            // When no HALYK entry exists, for example on the non-transfer_to_km screen, the first
            // entry is used.
            selectedPayType = payTypes.firstOrNull { it.cardType == "HALYK" } ?: payTypes[0]
        } else {
            // Both the card id and the card type must match. A missing from_card_id reads as 0.
            // When nothing matches, the first entry is used.
            selectedPayType = payTypes.firstOrNull {
                it.cardId == fromCardId && it.cardType == fromCardType
            } ?: payTypes[0]
        }

        // The header is filled again because the selection may have changed from the default
        // entry.
        binding.tvPayTypeAmount.text  =  selectedPayType.label
        binding.tvPayType.text = StringBuilder().append("••")
            .append(" ")
            .append(selectedPayType.cardNumber.takeLast(4)).toString()

        // Here the image depends on whether brandLogo is empty, whereas onPayTypeSelected decides
        // by payType.
        if (selectedPayType.brandLogo.isNotEmpty()) {
            loadServerImageRounded(binding.imgType, selectedPayType.brandLogo)
        } else {
            binding.imgType.setImageResource(R.drawable.image_unattached_card)
        }

        if (selectedPayType.balance.isNotEmpty()) {
            binding.tvBalance.visibility = View.VISIBLE
            binding.tvBalance.text = selectedPayType.balance
        } else {
            binding.tvBalance.visibility = View.GONE
        }

        if (payTypes[DEFAULT_INDEX].cardNumber.isNotEmpty()) {
            binding.tvPayType.visibility = View.VISIBLE
            binding.tvPayType.text =
                StringBuilder().append("••").append(" ")
                    .append(payTypes[DEFAULT_INDEX].cardNumber.takeLast(4)).toString()
        } else {
            binding.tvPayType.visibility = View.GONE
        }

        // Uses the same three-step lookup as onPayTypeSelected, now with the final selection and
        // any prefilled account text.
        currentFee = cardFees.find { fee ->
            fee.cardType == selectedPayType.cardType
                    && Pattern.compile(fee.receiverCardRegExp).matcher(etAccount.rawText.toString())
                .find()
                    && fee.fromCurIso == selectedPayType.currency
        } ?: defaultCardFees.find { fee ->
            fee.cardType == selectedPayType.cardType
                    && fee.fromCurIso == selectedPayType.currency
        } ?: CardFeeItem()
        // Clearing the amount fires the amount watcher before the amount extra is applied below.
        etAmount.text.clear()
        updateRateLabel()
        binding.textFieldAmount.hint = currentFee.amountLabel
        // An amount extra of 0.0, or a missing one, means nothing is prefilled. Otherwise the
        // formatted amount is inserted and the cursor is placed at its end.
        val amount = intent.getDoubleExtra("amount", 0.00)
        if (amount != 0.0) {
            etAmount.setText(formatAmount(amount, false))
            etAmount.setSelection(
                formatAmount(
                    amount,
                    false
                ).length
            )
        }

        // In contact mode, the account can come only from the account extra, because its input
        // block is hidden below.
        val isContactPay = intent.getBooleanExtra("is_hide_account", false)

        /* Режим перевода по контакту: скрываем поле ввода реквизитов,
         показываем карточку получателя и подгружаем его фото. */
        if (!isContactPay) return@onCreate

        binding.llAccountWithPrecheck.visibility = View.GONE
        binding.llUserInfo.visibility = View.VISIBLE

        // A missing contact_id reads as 0, and a missing contact_name becomes an empty string.
        val contactId = intent.getLongExtra("contact_id", 0)
        val contactName = intent.getStringExtra("contact_name").orEmpty()
        binding.tvUserInfoTitle.text = contactName
        binding.tvUserInfoSubtitle.text = intent.getStringExtra("subtitle")

        /* Загрузка аватара; при необходимости картинка строится по имени */
        loadContactPhoto(binding.imgUserInfo, contactId) {
            // This lambda, passed to loadContactPhoto, draws an avatar generated from contactName
            // into the same image view.
            val bitmap = ProfileUiHelper.createAvatarBitmap(this@TransferToTJActivity, contactName)
            binding.imgUserInfo.setImageBitmap(bitmap)
        }
    }

    /** Проверяет сумму по [amountPattern] и лимитам [currentFee], пересчитывает комиссию и сумму к зачислению. */
    fun updateAmountValidState() {
        // There are three outcomes: the text fails amountPattern; it passes but lies outside the
        // fee limits; or it lies within them, and only then are the fee and credited rows filled
        // in.
        if (Pattern.compile(amountPattern).matcher(etAmount.text.toString()).find()) {
            val amount = etAmount.text.toString().toDouble()
            // Both bounds are inclusive. With minSum 10 and maxSum 5000, "10" and "5000" are
            // valid, while "9.99" shows the range error.
            if (currentFee.minSum <= amount && amount <= currentFee.maxSum) {
                binding.textFieldAmount.isErrorEnabled = false
                isAmountValid = true
                binding.linePayAmount.visibility = View.VISIBLE
                binding.llPayAmount.visibility = View.VISIBLE
                binding.llFee.visibility = View.VISIBLE
                // Mirrors the precheck callback. The button turns on only if the precheck has
                // already passed and the pay type is not empty.
                if (isPrecheckPassed) {
                    if (selectedPayType.payType.isNotEmpty()) {
                        // Если все прошло успешно, активируем кнопку
                        binding.btnTransfer.run {
                            isEnabled = true
                            setBackgroundResource(R.drawable.bg_btn_ripple)
                            val color = this@TransferToTJActivity
                                .getThemeAttrValue(android.R.attr.colorBackground)
                            setTextColor(color)
                        }
                    } else {
                        // Тип оплаты не выбран
                        val message = getString(R.string.choose_card)
                        // As long as payType is empty, this toast appears again on every valid
                        // keystroke.
                        showToast(message)
                    }
                } else {
                    binding.btnTransfer.run {
                        isEnabled = false
                        setBackgroundResource(R.drawable.bg_btn_grey)
                        setTextColor(this@TransferToTJActivity.getThemeAttrValue(R.attr.grey600))
                    }
                }

                // Выводим информацию о комиссии и сумме к зачислению
                if (currentFee.takeBoth) {
                    // Если комиссия состоит из процентов и фиксированной суммы
                    val fee = "${formatAmount(currentFee.percentage, false)}% " +
                            "+ ${formatAmount(currentFee.fixedFee, false)} ${currentFee.fromCurIso}"
                    binding.tvFee.text = fee

                    // When takeBoth is set, the percentage and the fixed fee are both subtracted
                    // before conversion. For example, 1000 with 1.5% and fixedFee 10 gives 1000 −
                    // 15 − 10 = 975, and with buy 0.12 that credits 117 in toCurIso.
                    val amountAfterFee: Double = amount -
                            (amount * currentFee.percentage) / 100 - currentFee.fixedFee
                    val creditedAmount = amountAfterFee * currentFee.buy
                    binding.tvPayAmount.text = formatMoneyFixed(currentFee.toCurIso, creditedAmount)
                } else if (amount >= currentFee.fixedAmount) {
                    // Если сумма не меньше фиксированной, комиссия в процентах
                    val fee = "${formatAmount(currentFee.percentage, false)}%"
                    binding.tvFee.text = fee

                    // This branch runs only when takeBoth is false and the amount is at least
                    // fixedAmount, and then only the percentage applies. For example, 1000 at 2%
                    // leaves 980, which is then multiplied by buy.
                    val amountAfterFee: Double = amount -
                            (amount * currentFee.percentage) / 100
                    val creditedAmount = amountAfterFee * currentFee.buy
                    binding.tvPayAmount.text = formatMoneyFixed(currentFee.toCurIso, creditedAmount)
                } else {
                    // Если комиссия фиксированная
                    val fee = formatMoneyFixed(currentFee.fromCurIso, currentFee.fixedFee)

                    binding.tvFee.text = fee

                    // Below fixedAmount, a flat fee is taken. For example, 50 with fixedFee 5
                    // leaves 45 before conversion, and the fee is shown in fromCurIso.
                    val amountAfterFee: Double = amount - currentFee.fixedFee
                    val creditedAmount = amountAfterFee * currentFee.buy
                    binding.tvPayAmount.text = formatMoneyFixed(currentFee.toCurIso, creditedAmount)
                }
            } else {
                // Out-of-range branch: the fee rows are hidden and cleared, and the error shows
                // the minimum without a currency and the maximum with fromCurIso.
                binding.linePayAmount.visibility = View.GONE
                binding.llPayAmount.visibility = View.GONE
                binding.llFee.visibility = View.GONE
                binding.tvFee.text = ""
                binding.tvPayAmount.text = ""
                binding.textFieldAmount.isErrorEnabled = true
                binding.textFieldAmount.error =
                    getString(R.string.the_amount_must_be_from) + " " +
                            formatMoneyFixed("", currentFee.minSum) + " " +
                            getString(R.string.before) + " " +
                            formatMoneyFixed(currentFee.fromCurIso, currentFee.maxSum)
                isAmountValid = false
                binding.btnTransfer.run {
                    isEnabled = false
                    setBackgroundResource(R.drawable.bg_btn_grey)
                    setTextColor(this@TransferToTJActivity.getThemeAttrValue(R.attr.grey600))
                }
            }
        } else {
            // Pattern-failure branch: the error appears only if something was typed. An empty
            // field clears the error, so clearing the amount after a new pay type is chosen shows
            // no message.
            binding.linePayAmount.visibility = View.GONE
            binding.llPayAmount.visibility = View.GONE
            binding.llFee.visibility = View.GONE
            binding.tvFee.text = ""
            binding.tvPayAmount.text = ""
            if (etAmount.text.isNotEmpty()) {
                binding.textFieldAmount.isErrorEnabled = true
                binding.textFieldAmount.error =
                    getString(R.string.the_amount_must_be_from) + " " +
                            formatMoneyFixed("", currentFee.minSum) + " " +
                            getString(R.string.before) + " " +
                            formatMoneyFixed(currentFee.fromCurIso, currentFee.maxSum)
            } else {
                binding.textFieldAmount.isErrorEnabled = false
            }
            isAmountValid = false
            binding.btnTransfer.run {
                isEnabled = false
                setBackgroundResource(R.drawable.bg_btn_grey)
                setTextColor(this@TransferToTJActivity.getThemeAttrValue(R.attr.grey600))
            }
        }
    }

    /**
     * Shows the precheck progress and locks the account field. It then sends the raw account, the
     * transfer type and the service_id extra (0 when missing), signed over transferType followed
     * by the raw account.
     */
    fun precheckAccount() = with(binding) {
        llPrecheck.visibility = View.VISIBLE
        pBarPrecheck.visibility = View.VISIBLE
        // The field stays disabled until the response or failure handler re-enables it, so the
        // account cannot change while the request is in flight.
        etAccount.isEnabled = false
        val signedText = transferType + etAccount.rawText.toString()


        ApiClientFactory(this@TransferToTJActivity, CryptoUtils.sign(signedText))
            .buildClient()
            .create(ApiService::class.java)
            .precheckTransfer(
                etAccount.rawText.toString(),
                transferType,
                intent.getLongExtra("service_id",0)
            )
            .enqueue(object : ConnectionErrorCallback<ResponsePrecheckTransfer>(
                this@TransferToTJActivity,
                hideLoader = false
            ) {
                override fun onResponse(
                    call: Call<ResponsePrecheckTransfer>,
                    response: Response<ResponsePrecheckTransfer>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            // The card fee confirmation flag and description are copied from the
                            // response body into the activity's fields.
                            cardFeeConfirm = body.cardFeeConfirm
                            cardFeeDesc = body.cardFeeDesc

                            tvClientName.text =
                                getString(R.string.history_title_recipient) + " " + body.clientName
                            textFieldCard.setBoxStrokeColorStateList(
                                ContextCompat.getColorStateList(
                                    this@TransferToTJActivity,
                                    R.color.box_stroke_color_precheck
                                )!!
                            )
                            // Set before checking isAmountValid, so an amount that becomes valid
                            // later can still enable the button through updateAmountValidState.
                            isPrecheckPassed = true
                            if (isAmountValid) {
                                val isPayTypeEmpty = selectedPayType.payType.isEmpty()
                                if (isPayTypeEmpty) {
                                    val message = getString(R.string.choose_card)
                                    showToast(message)
                                } else {
                                    btnTransfer.run {
                                        isEnabled = true
                                        setBackgroundResource(R.drawable.bg_btn_ripple)
                                        val color = this@TransferToTJActivity
                                            .getThemeAttrValue(android.R.attr.colorBackground)
                                        setTextColor(color)
                                    }
                                }
                            } else {
                                // If the amount is not yet valid, focus moves to the amount field.
                                etAmount.requestFocus()
                            }
                        }
                    } else {
                        // On an error response, the same server message appears both in the dialog
                        // and as the card field's error, and the button is disabled.
                        isPrecheckPassed = false
                        llPrecheck.visibility = View.GONE
                        val message = ErrorMessages.getErrorMessage(this@TransferToTJActivity, response)
                        AlertDialog.Builder(this@TransferToTJActivity)
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.title_ok), DismissDialogListener(3))
                            .also {
                                // The dialog is shown only while the activity is not finishing,
                                // because showing it on a closing window can fail.
                                if (!this@TransferToTJActivity.isFinishing) {
                                    it.show()
                                }
                            }
                        textFieldCard.run {
                            isErrorEnabled = true
                            error = message
                        }
                        btnTransfer.run {
                            isEnabled = false
                            setBackgroundResource(R.drawable.bg_btn_grey)
                            setTextColor(this@TransferToTJActivity.getThemeAttrValue(R.attr.grey600))
                        }
                    }
                    // Runs after every response, successful or not, including a successful one
                    // with a null body, which leaves the flags unchanged.
                    pBarPrecheck.visibility = View.INVISIBLE
                    etAccount.isEnabled = true
                }

                // After the base class handles the failure, the panel is hidden and the field is
                // unlocked. Unlike an error response, this sets no field error and leaves
                // isPrecheckPassed unchanged.
                override fun onFailure(call: Call<ResponsePrecheckTransfer>, t: Throwable) {
                    super.onFailure(call, t)
                    pBarPrecheck.visibility = View.INVISIBLE
                    llPrecheck.visibility = View.GONE
                    etAccount.isEnabled = true
                    textFieldCard.setBoxStrokeColorStateList(
                        ContextCompat.getColorStateList(
                            this@TransferToTJActivity,
                            (R.color.box_stroke_color)
                        )!!
                    )
                }
            })
    }

    /** Пересчитывает строку курса «1 SRC = x DST» по [currentFee]. */
    fun updateRateLabel() = with(binding) {
        // The rate row appears only when the source and target currencies differ. It reads as the
        // num1 string, the source currency and "=", followed by buy formatted with toCurIso.
        if (currentFee.fromCurIso != currentFee.toCurIso) {
            llCurRate.visibility = View.VISIBLE
            val rate = "${getString(R.string.num1)} ${currentFee.fromCurIso} = " +
                    formatMoneyWithCurrency(currentFee.toCurIso, currentFee.buy)
            tvCurrencyrate.text = rate
        } else {
            llCurRate.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Index of the RUB entry that onCreate always adds first to payTypes.
         */
        const val DEFAULT_INDEX = 0
    }
}
