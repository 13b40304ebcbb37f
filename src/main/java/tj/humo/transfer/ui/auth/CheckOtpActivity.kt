/*
 * The code-entry step of sign-in. onCreate reads the number and dial code from the intent and
 * shows them in the description. It wires the buttons and starts ResendTimer for 60,000 ms. When
 * otpView is full, checkOtp shows loading, gets a key from CryptoUtils.sign over the phone, the
 * code and the device id, and sends checkOtp through PhoneClientFactory. CheckOtpCallback gets the
 * dial code with it.
 */
package tj.humo.transfer.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import api.PhoneClientFactory
import app.clicks.CheckOtpCallback
import app.clicks.DispatchClickListener
import app.clicks.ResendTimer
import app.payments.CryptoUtils
import app.ui.click.ClickHandler
import data.local.TokenUtil
import databinding.ActivityCheckOtpBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestCheckOtp
import ui.click.ClickDispatcher
import utils.ViewUtils

/** Sign-in's code entry: the code sent by SMS, with a timed resend. */
class CheckOtpActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ActivityCheckOtpBinding
    /**
     * Holds the phone_number extra, or an empty string when the extra is missing.
     */
    var phone: String = ""
    /**
     * Set to the same value as phone in onCreate.
     */
    var phoneNumber: String = ""

    /** The country's dial code the number was sent with. */
    var countryCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckOtpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        phone = intent.getStringExtra("phone_number") ?: ""
        phoneNumber = phone
        countryCode = intent.getStringExtra("code") ?: ""
        // The formatted number is preferred, and the raw phone is the fallback. The dial code and
        // the number are joined with one space.
        binding.tvDescription.text = getString(
            R.string.auth_code_sent_to,
            countryCode + " " + (intent.getStringExtra("phone_number_via_format") ?: phone)
        )
        binding.backButton.setOnClickListener(ClickDispatcher(4, this))
        binding.changeNumberButton.setOnClickListener(ClickHandler(3, this))
        binding.resendButton.setOnClickListener(DispatchClickListener(2, this))
        binding.otpView.setup { checkOtp(it) }
        // The code has just been sent: the resend waits a minute.
        ResendTimer(60_000L, this).start()
    }

    private fun checkOtp(otp: String) {
        ViewUtils.showLoading(this)
        // The phone, the code and the device id are joined in that order with no separators.
        val key = CryptoUtils.sign(phone + otp + TokenUtil.getDeviceId(this))
        PhoneClientFactory(this, key).createClient().create(ApiService::class.java)
            .checkOtp(RequestCheckOtp(phone, otp, countryCode))
            .enqueue(CheckOtpCallback(this, countryCode))
    }
}
