/*
 * The phone-entry step of sign-in. The submit button is enabled only while the unmasked digits
 * match phoneLength. onCountrySelected, called from CountryPickerFragment, swaps the dial code,
 * length, hint, mask and flag, and clears the number. A RESULT_OK with request code 13 clears the
 * number too.
 */
package tj.humo.transfer.ui.auth

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import app.clicks.DispatchClickListener
import app.ui.click.ClickHandler
import databinding.ActivityOtpBinding
import ui.click.ClickDispatcher

/** Sign-in's first screen: the phone number, to which a code is sent. */
class OtpActivity : AppCompatActivity(), CountryPickerFragment.CountrySelectListener {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ActivityOtpBinding

    /** The chosen country's dial code, sent with the number. */
    var countryCode: String = "+992"
    /**
     * The default is 9, the digit count of the default mask "## ### ## ##" (2+3+2+2).
     */
    private var phoneLength = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener(ClickHandler(4, this))
        binding.countryButton.setOnClickListener(ClickDispatcher(5, this))
        binding.submitButton.setOnClickListener(DispatchClickListener(3, this))
        binding.phoneInput.mask = "## ### ## ##"
        binding.phoneInput.doAfterTextChanged {
            // The check compares the unmasked length. For example, 8 digits against a length of 9
            // leaves submit off. A null rawText also never equals the length.
            binding.submitButton.isEnabled = binding.phoneInput.rawText?.length == phoneLength
        }
    }

    /**
     * Clearing the old digits makes the watcher check again against the new length, so a number
     * typed for the old format cannot stay submittable.
     */
    override fun onCountrySelected(code: String, flag: Int, length: Int, hint: String, mask: String) {
        countryCode = code
        phoneLength = length
        binding.countryButton.text = code
        binding.countryButton.setCompoundDrawablesRelativeWithIntrinsicBounds(flag, 0, 0, 0)
        binding.phoneInput.hint = hint
        binding.phoneInput.mask = mask
        binding.phoneInput.text?.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // "Change number" on the code screen returns RESULT_OK: the number is entered afresh.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            binding.phoneInput.text?.clear()
        }
    }
}
