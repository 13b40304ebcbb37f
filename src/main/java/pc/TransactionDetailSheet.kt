/*
 * Shows one transaction's details in a bottom sheet. onCreate reads the transaction from the
 * fragment arguments into itemTransactsList, and onCreateView reads it from there, so onCreate
 * must run first. onCreateView fills in the date label, amount, coloured status badge, sender,
 * receiver, fee, exchange rate, credited amount and operation number. It also wires the favourite,
 * repeat and share buttons. The view binding is held only from onCreateView until onDestroyView,
 * which sets it back to null.
 */
package pc

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import settings.LanguageManager
import databinding.BottomSheetHistoryDetailBinding
import common.ui.ButtonTouchListener
import common.ui.formatMoneyFixed
import common.ui.formatMoneyWithCurrency
import common.ui.loadServerImage
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.TransactionStatus
import base.BaseSheet
import app.ui.click.ClickHandler
import ui.click.ClickDispatcher
import app.listing.hide
import app.listing.show

class TransactionDetailSheet : BaseSheet(true, false) {

    /**
     * Set once in onCreate from the "item" argument and then read throughout onCreateView.
     */
    lateinit var itemTransactsList : ItemTransactsList

    companion object { const val DEFAULT_INDEX = 0 }

    /**
     * Non-null only between onCreateView and onDestroyView, so the !! accesses are valid only
     * while the view exists.
     */
    private var binding: BottomSheetHistoryDetailBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the "item" argument is missing or of another type; the run
        // block then dismisses the sheet and returns from onCreate without setting the field.
        itemTransactsList = arguments?.getSerializable("item") as? ItemTransactsList ?: run {
            dismiss(); return }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetHistoryDetailBinding.inflate(inflater, container, false)

        // The pattern expects seven fraction digits and a numeric offset. withOffsetParsed keeps
        // the offset found in the string instead of converting to the default zone, so the
        // calendar day below is the day in that offset.
        val dateTime = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ").withOffsetParsed().parseDateTime(itemTransactsList.createDate)
        // The label is picked in order. The same day as today gives "today, HH:mm" and the day
        // before gives "yesterday, HH:mm". The current year gives "day month, HH:mm", and any
        // other year adds the year. For example, a time of 09:05 on the previous day yields the
        // yesterday string plus ", 09:05". LocalDate() uses the device's default zone, while the
        // parsed side uses the string's own offset.
        binding!!.textViewDateTime.text = if (LocalDate(dateTime.millis, dateTime.chronology) == LocalDate())
            getString(R.string.history_today) + ", " + dateTime.toString("HH", LanguageManager(requireContext()).currentLanguage().locale) + ":" + dateTime.toString("mm", LanguageManager(requireContext()).currentLanguage().locale)
        else if (LocalDate(dateTime.millis, dateTime.chronology) == LocalDate().minusDays(1))
            getString(R.string.history_yesterday) + ", " + dateTime.toString("HH", LanguageManager(requireContext()).currentLanguage().locale) + ":" + dateTime.toString("mm", LanguageManager(requireContext()).currentLanguage().locale)
        else if(dateTime.year == DateTime().year)
            // The "MMMM" pattern prints the full month name in the app's current language locale
            // rather than the system locale.
            dateTime.dayOfMonth.toString() + " " + dateTime.toString("MMMM", LanguageManager(requireContext()).currentLanguage().locale) + ", " + dateTime.toString("HH", LanguageManager(requireContext()).currentLanguage().locale) + ":" + dateTime.toString("mm", LanguageManager(requireContext()).currentLanguage().locale)
        else dateTime.dayOfMonth.toString() + " " + dateTime.toString("MMMM", LanguageManager(requireContext()).currentLanguage().locale) + " " + dateTime.year + ", " + dateTime.toString("HH", LanguageManager(requireContext()).currentLanguage().locale) + ":" + dateTime.toString("mm", LanguageManager(requireContext()).currentLanguage().locale)

        binding!!.imageViewPaymentLogo.loadServerImage(itemTransactsList.imageName)
        // The amount is shown in the source currency (fromCurIso) at a fixed number of decimals.
        binding!!.textViewAmount.text = formatMoneyFixed(itemTransactsList.fromCurIso, itemTransactsList.amount)
        binding!!.textViewTitle.text = itemTransactsList.description

        // The raw status value is compared with each TransactionStatus's status field. Every
        // branch sets the label with its first character uppercased, sets the text colour, and
        // tints the background with the same colour at alpha 25 of 255.
        itemTransactsList.status.also {
            when (it) {
                TransactionStatus.EXECUTED.status -> {
                    binding!!.textViewStatus.setText(getString(R.string.history_status_success).replaceFirstChar{ char -> char.uppercaseChar() })
                    val color = ContextCompat.getColor(requireContext(), R.color.green600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
                TransactionStatus.PENDING.status -> {
                    binding!!.textViewStatus.setText(getString(R.string.history_status_performed).replaceFirstChar{ char -> char.uppercaseChar() })
                    val color = ContextCompat.getColor(requireContext(), R.color.yellow600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
                TransactionStatus.FAILED.status -> {
                    binding!!.textViewStatus.setText(getString(R.string.history_status_unsuccessfully).replaceFirstChar{ char -> char.uppercaseChar() })
                    val color = ContextCompat.getColor(requireContext(), R.color.red600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
                // Refunded and cancelled share the red colour used for failed.
                TransactionStatus.REFUNDED.status -> {
                    binding!!.textViewStatus.setText(getString(R.string.history_status_returned).replaceFirstChar{ char -> char.uppercaseChar() })
                    val color = ContextCompat.getColor(requireContext(), R.color.red600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
                TransactionStatus.MONEY_IN_BANK.status -> {
                    binding!!.textViewStatus.setText(getString(R.string.history_status_amount_in_bank).replaceFirstChar{ char -> char.uppercaseChar() })
                    val color = ContextCompat.getColor(requireContext(), R.color.grey600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
                TransactionStatus.CANCELLED.status -> {
                    binding!!.textViewStatus.setText(getString(R.string.history_status_canceled).replaceFirstChar{ char -> char.uppercaseChar() })
                    val color = ContextCompat.getColor(requireContext(), R.color.red600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
                else -> {
                    // Any status value not listed above falls through to the grey unknown label.
                    binding!!.textViewStatus.text = getString(R.string.history_status_unknown).replaceFirstChar { char -> char.uppercaseChar() }
                    val color = ContextCompat.getColor(requireContext(), R.color.grey600)
                    binding!!.textViewStatus.setTextColor(color)
                    binding!!.textViewStatus.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 25))
                }
            }
        }

        // The sender row is hidden when debitCard is empty, but its text is still set below.
        if (itemTransactsList.debitCard.isNotEmpty()) binding!!.relativeLayoutSender.show() else binding!!.relativeLayoutSender.hide()
        binding!!.textViewSender.text = itemTransactsList.debitCard
        binding!!.textViewReceiver.text = itemTransactsList.account

        // The fee is shown in the source currency, the same currency as the amount it is
        // subtracted from below.
        binding!!.textViewFee.text = formatMoneyFixed(itemTransactsList.fromCurIso, itemTransactsList.feeAmount)

        // For transfers to Russia the rate is applied inverted
        if (itemTransactsList.operType == "transfer_to_russia") {
            // The rate and credited-amount rows appear only when the source and target currencies
            // differ. Their texts are filled in either way.
            if (itemTransactsList.fromCurIso != itemTransactsList.toCurIso) binding!!.relativeLayoutRate.show() else binding!!.relativeLayoutRate.hide()
            // The rate shown is the reciprocal of currencyRate. For example, currencyRate 0.125
            // displays as 1 fromCurIso = 8 in the target currency.
            binding!!.textViewRate.text = "1 ${itemTransactsList.fromCurIso} = ${formatMoneyWithCurrency(itemTransactsList.toCurIso, 1.00 / (itemTransactsList.currencyRate ))}"
            if (itemTransactsList.fromCurIso != itemTransactsList.toCurIso) binding!!.relativeLayoutAmountToCredit.show() else binding!!.relativeLayoutAmountToCredit.hide()
            // The credited amount is (amount - fee) / currencyRate. For example, amount 1000, fee
            // 10 and rate 0.125 give 990 / 0.125 = 7920.
            binding!!.textViewAmountToCredit.text = formatMoneyFixed(itemTransactsList.toCurIso, (itemTransactsList.amount - itemTransactsList.feeAmount) / itemTransactsList.currencyRate)
        } else {
            if (itemTransactsList.fromCurIso != itemTransactsList.toCurIso) binding!!.relativeLayoutRate.show() else binding!!.relativeLayoutRate.hide()
            // Outside the transfer_to_russia case, currencyRate is displayed as given, as target
            // units per one source unit.
            binding!!.textViewRate.text = "1 ${itemTransactsList.fromCurIso} = ${formatMoneyWithCurrency(itemTransactsList.toCurIso, itemTransactsList.currencyRate )}"
            if (itemTransactsList.fromCurIso != itemTransactsList.toCurIso) binding!!.relativeLayoutAmountToCredit.show() else binding!!.relativeLayoutAmountToCredit.hide()
            // The credited amount is (amount - fee) * currencyRate. For example, 1000, 10 and rate
            // 2 give 990 * 2 = 1980.
            binding!!.textViewAmountToCredit.text = formatMoneyFixed(itemTransactsList.toCurIso, (itemTransactsList.amount - itemTransactsList.feeAmount) * itemTransactsList.currencyRate )
        }

        binding!!.textViewNumberOperation.text = itemTransactsList.transId.toString()


        // Each of the three action rows gets its own ButtonTouchListener instance for touch
        // handling, separate from the click listeners set below.
        binding!!.linearLayoutFavorite.setOnTouchListener(ButtonTouchListener())
        binding!!.linearLayoutRepeatOperation.setOnTouchListener(ButtonTouchListener())
        binding!!.linearLayoutShareCheck.setOnTouchListener(ButtonTouchListener())

        // A filled star marks a transaction whose paymentModelExists flag is true; otherwise the
        // outline star is shown.
        if (itemTransactsList.paymentModelExists) binding!!.imageViewFavorite.setImageResource(R.drawable.ic_star_filled)
        else binding!!.imageViewFavorite.setImageResource(R.drawable.ic_star_outline)

        // The favourite click is passed to a ClickHandler built with 7 and this sheet.
        binding!!.linearLayoutFavorite.setOnClickListener(ClickHandler(7, this))

        // The repeat click is passed to a ClickDispatcher built with 13 and this sheet.
        binding!!.linearLayoutRepeatOperation.setOnClickListener(ClickDispatcher(13, this))

        // Sharing opens a CheckSheet for the same transaction on the child fragment manager, so it
        // is nested under this sheet, tagged with CheckSheet's simple class name.
        binding!!.linearLayoutShareCheck.setOnClickListener {
            CheckSheet.newInstance(itemTransactsList)
                .show(childFragmentManager, CheckSheet::class.simpleName)
        }

        return binding!!.root
    }

    /**
     * Setting binding to null drops the references to the destroyed views, since the fragment can
     * outlive its view.
     */
    override fun onDestroyView() { super.onDestroyView(); binding = null }
}
