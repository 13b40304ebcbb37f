package tj.humo.transfer.ui.cards.attach

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import api.DialogActionListener
import app.cards.CardFieldFocusListener
import app.cards.CardVerifyClickListener
import app.clicks.DismissDialogListener
import app.clicks.DispatchClickListener
import com.santalu.maskedittext.MaskEditText
import com.google.android.material.textfield.TextInputLayout
import databinding.ActivityAddCardBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.RequestAttachCard
import tj.humo.transfer.data.remote.models.cards.ResponseAttachCard
import ui.click.ClickDispatcher

/** Attaches the user's own card, confirmed by an SMS code. */
class AddCardActivity : AppCompatActivity() {
    lateinit var binding: ActivityAddCardBinding

    /** The card type sent in the request path: "km" (Korti Milli) or "visa" (the bank's Visa). */
    lateinit var paymentSystem: String

    /** True once the server has sent an SMS code that is not yet confirmed. */
    var otpRequested = false

    /** The attach answer; its card hash identifies the attach in verify and resend. */
    lateinit var verifyResponse: ResponseAttachCard

    /** The entered card, resent with the code for visa cards. */
    lateinit var attachRequest: RequestAttachCard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing card_type means "km". Any value other than "visa" gets the Korti Milli title.
        paymentSystem = intent.getStringExtra("card_type") ?: "km"
        binding.tvTitle.text =
            getString(if (paymentSystem == "visa") R.string.title_visa_card_humo else R.string.title_cards_milli)

        (binding.tilCardNumber.editText as MaskEditText).mask = "#### #### #### ####"
        (binding.tilExpiryDate.editText as MaskEditText).mask = "##/##"

        binding.imgClose.setOnClickListener(ClickDispatcher(9, this))
        binding.btnAttach.setOnClickListener(DispatchClickListener(7, this))
        binding.imgCvvInfo.setOnClickListener(CardVerifyClickListener(this, 0))
        binding.otpBinding.resendButton.setOnClickListener(CardVerifyClickListener(this, 1))
        binding.tilCardNumber.editText?.onFocusChangeListener = CardFieldFocusListener(this, 0)
        binding.tilCvv.editText?.onFocusChangeListener = CardFieldFocusListener(this, 1)
        clearErrorOnInput(binding.tilCardNumber)
        clearErrorOnInput(binding.tilCardHolder)
        clearErrorOnInput(binding.tilExpiryDate)
        clearErrorOnInput(binding.tilCvv)

        // While a code is pending, leaving asks first, so a started attach is not dropped by mistake
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The dialog appears only while a code is pending. Otherwise back closes at once.
                if (otpRequested) {
                    AlertDialog.Builder(this@AddCardActivity)
                        .setMessage(getString(R.string.cards_cancel_attach_question))
                        .setPositiveButton(getString(R.string.all_yes), DialogActionListener(1, this@AddCardActivity))
                        .setNegativeButton(getString(R.string.title_cancel), DismissDialogListener(1))
                        .show()
                } else {
                    finish()
                }
            }
        })
    }

    private fun clearErrorOnInput(layout: TextInputLayout) {
        layout.editText?.doAfterTextChanged {
            // The error text is hidden and its space released as soon as the field is edited.
            layout.error = null
            layout.isErrorEnabled = false
        }
    }

    companion object {
        const val REQUEST_CODE = 1
        const val INITIAL_STATE = 0

        /** Opens the screen for a Korti Milli card (no card_type extra). */
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, AddCardActivity::class.java)

        /** Luhn check of a card number made of digits only. */
        @JvmStatic
        fun isValidCardNumber(number: String): Boolean {
            // Spaces or any other non-digit fail the check, so the mask's spaces must be removed
            // before calling.
            if (number.isEmpty() || !number.all { it.isDigit() }) return false
            var sum = 0
            // From the rightmost digit, every second digit is doubled. For example, "79927398713"
            // sums to 70, a multiple of 10, so it is valid.
            number.reversed().forEachIndexed { index, c ->
                var digit = c - '0'
                if (index % 2 == 1) {
                    digit *= 2
                    // Doubling gives at most 18, and subtracting 9 equals the sum of its two
                    // digits: 16 becomes 7.
                    if (digit > 9) digit -= 9
                }
                sum += digit
            }
            return sum % 10 == 0
        }

        /** Positive button of the leave-while-code-pending dialog: drops the attach. */
        @JvmStatic
        fun onDialogButtonClick(activity: AddCardActivity) {
            // The flag is cleared before finishing, so the pending-code state does not outlive the
            // dropped attach.
            activity.otpRequested = false
            activity.finish()
        }
    }
}
