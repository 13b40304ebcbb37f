/*
 * Bottom sheet that asks for the OTP sent to the masked phone in verifyInfo and reports the
 * outcome through onResult. onCreateView wires the buttons, enables pay only once the OTP field
 * reports a complete code, and starts a 60-second ResendOtpTimer. The callbacks and the timer work
 * on this sheet's public binding, which is only non-null between onCreateView and onDestroyView.
 */
package transfer.confirm

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ResponseNeedToVerify
import app.clicks.DispatchClickListener
import app.ui.click.ClickHandler
import databinding.CheckOtpBinding
import ui.click.ClickDispatcher

class ConfirmOtpSheet(
    val verifyInfo: ResponseNeedToVerify,
    val onResult: (Boolean) -> Unit
) : BottomSheetDialogFragment() {

    // <editor-fold desc="--> INIT">
    var binding: CheckOtpBinding? = null
    /**
     * Holds the latest code reported by etOtpCheck; it stays empty until the user types.
     */
    var otpCode: String = ""
    // </editor-fold>

    // <editor-fold desc="--> onCreate">
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating)
    }
    // </editor-fold>

    // <editor-fold desc="--> onCreateView">
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        binding = CheckOtpBinding.inflate(inflater, container, false)

        //<editor-fold desc="--> setOnClickListeners">
        // Pay sends the code to verifyTransfer (DispatchClickListener 17, reply in
        // ConfirmOtpCallback); cancel reports false and closes (ClickHandler 17).
        binding!!.btnPay.setOnClickListener(DispatchClickListener(17, this))
        binding!!.btnCancel.setOnClickListener(ClickHandler(17, this))
        //</editor-fold>

        binding!!.tvDescription.setText(getString(R.string.verify_transfer_phone_description, verifyInfo.phoneMask))
        // The pay button follows the field's completion state, so an incomplete code cannot be
        // sent.
        binding!!.etOtpCheck.otpDoneListener = { binding!!.btnPay.isEnabled = it }
        binding!!.etOtpCheck.setup { otpCode = it }
        // The timer keeps the resend button disabled for the first 60 seconds.
        ResendOtpTimer(this).start()
        binding!!.btnResendOtp.setOnClickListener(ClickDispatcher(26, this))

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped so the sheet does not hold a destroyed view; the timer reads it
        // with safe calls.
        binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Type 1 takes the same expand path as type 0 in ExpandOnShowListener.
        dialog.setOnShowListener(ExpandOnShowListener(1))
        return dialog
    }

    companion object {
        const val SHEET_STATE = 0
    }
}
