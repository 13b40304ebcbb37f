/*
 * Bottom sheet that shows a formatted phone number and a description, and asks the user to confirm
 * a transfer. With withTimer set, a one-second countdown rewrites the confirm label while it runs.
 * When the countdown finishes, it styles and enables the confirm button, and disableBtn decides
 * whether the button starts disabled. setLoading swaps the label for a progress bar during a
 * request; turning loading off re-enables the button and dismisses the sheet. The timer is
 * cancelled in onDismiss, and its callbacks read mContext, which is set in onAttach.
 */
package app.transfer.lahza

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.ui.getThemeAttrValue
import databinding.DialogFragmentConfirmLahzaBinding
import app.ui.click.ClickHandler
import ui.click.ClickDispatcher
import tj.humo.transfer.R

class ConfirmLahzaDialog(
    private val phoneNumber: String?,
    private val withTimer: Boolean,
    timerDuration: Long,
    private val disableBtn: Boolean,
    private val description: String
) : BottomSheetDialogFragment() {
    /**
     * Cleared in onDestroyView; every access uses safe calls, so a timer callback that runs after
     * the view is gone changes nothing.
     */
    private var binding: DialogFragmentConfirmLahzaBinding? = null
    var listener: ConfirmListener? = null
    /**
     * Assigned in onAttach; reading it before attachment throws, and the timer callbacks depend on
     * it.
     */
    lateinit var mContext: Context
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogFragmentConfirmLahzaBinding.bind(inflater.inflate(R.layout.dialog_fragment_confirm_lahza, container, false))

        // Splits the local number into groups of three digits after the country code
        val formattedNumber = StringBuilder(phoneNumber)
        // phoneNumber needs at least six characters or an insert throws. Index 7 counts the space
        // already added. For example, "123456789" becomes "123 456789", then "123 456 789", shown
        // as "+992 123 456 789".
        binding?.tvPhoneNumber?.text = "+992 ${formattedNumber.insert(3, " ").insert(7, " ")}"
        binding?.tvDescription?.text = description
        // Confirm sends the transfer (ClickHandler 18) with this sheet's loader; change-number
        // dismisses before notifying (ClickDispatcher 27), so the listener runs with the sheet already closing.
        binding?.btnTransferLahzaConfirm?.setOnClickListener(ClickHandler(18, this))
        binding?.btnChangeNumber?.setOnClickListener(ClickDispatcher(27, this))

        if(withTimer) {
            timer.start()
            // Disabled here, the button stays unusable until onFinish enables it. Otherwise it is
            // enabled and styled at once while the label still counts down.
            if (disableBtn) {
                binding?.btnTransferLahzaConfirm?.isEnabled = false
            } else {

                binding?.tvBtnTransferConfirm?.setTextColor(
                    getThemeAttrValue(requireContext(), android.R.attr.colorBackground)
                )
                binding?.btnTransferLahzaConfirm?.background = mContext.resources.getDrawable(
                    R.drawable.bg_btn_orange
                )
            }
        } else {
            binding?.tvBtnTransferConfirm?.setTextColor(
                getThemeAttrValue(requireContext(), android.R.attr.colorBackground)
            )
            binding?.btnTransferLahzaConfirm?.background = mContext.resources.getDrawable(
                R.drawable.bg_btn_orange
            )
            binding?.tvBtnTransferConfirm?.text = mContext.resources.getString(R.string.continue_transfer)
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * While loading, cancelling by back or outside tap is blocked so the sheet stays up until the
     * request ends.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            binding?.tvBtnTransferConfirm?.visibility = View.GONE
            binding?.pbarBtnLahzaConfirm?.visibility = View.VISIBLE
            binding?.btnTransferLahzaConfirm?.isEnabled = false
            isCancelable = false
        } else {
            binding?.tvBtnTransferConfirm?.visibility = View.VISIBLE
            binding?.pbarBtnLahzaConfirm?.visibility = View.GONE
            binding?.btnTransferLahzaConfirm?.isEnabled = true
            isCancelable = true
            // Ending the loading state always closes the sheet, so the reset views are not seen
            // again.
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Stops further ticks once the sheet is dismissed.
        timer.cancel()
    }

    /**
     * Built when the dialog is constructed, from the constructor's timerDuration, with ticks every
     * 1000 ms.
     */
    private val timer = object : CountDownTimer(timerDuration, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Seconds within the current minute, for example 29500 ms gives 29, shown as 30. The
            // modulo wraps longer durations, so 61000 ms gives 1, shown as 2.
            val sec = millisUntilFinished % 60000 / 1000
            binding?.tvBtnTransferConfirm?.text = "${mContext.resources.getString(R.string.continue_transfer)} (${sec + 1} ${mContext.resources.getString(R.string.sec)})"
        }
        // Enables the button even when disableBtn started it disabled.
        override fun onFinish() {
            binding?.btnTransferLahzaConfirm?.background = mContext.resources.getDrawable(
                R.drawable.bg_btn_orange
            )
            binding?.btnTransferLahzaConfirm?.isEnabled = true
            binding?.tvBtnTransferConfirm?.text = mContext.resources.getString(R.string.continue_transfer)
            binding?.tvBtnTransferConfirm?.setTextColor(
                getThemeAttrValue(requireContext(), android.R.attr.colorBackground)
            )
        }
    }

    companion object {
        const val STATE_NONE = 0
    }
}
