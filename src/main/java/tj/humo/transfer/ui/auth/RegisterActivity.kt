/*
 * The PIN-setting step of registration. The first pinView stores its PIN and moves focus to
 * confirmPinView. When the confirmation matches, register signs the PIN plus the device id and
 * sends the register request with the auth_token header. RegisterCallback handles the answer. A
 * mismatch shows a toast and resets both views.
 */
package tj.humo.transfer.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import api.ClientFactory
import app.clicks.RegisterCallback
import app.payments.CryptoUtils
import common.ui.showToast
import data.local.TokenUtil
import databinding.ActivityRegisterBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import utils.ViewUtils

/** Registration of a new number: a PIN entered twice, sent with the token of the checked code. */
class RegisterActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ActivityRegisterBinding
    /**
     * Holds the first PIN until the confirmation is checked. It is emptied by resetInput.
     */
    private var pinCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pinView.setup {
            pinCode = it
            // The safe call leaves focus unchanged if the confirm view has no children.
            binding.confirmPinView.getChildAt(0)?.requestFocus()
        }
        binding.confirmPinView.setup {
            // The PIN is sent only when both entries are equal.
            if (it == pinCode) {
                register(it)
            } else {
                showToast(getString(R.string.settings_pin_do_not_match))
                resetInput()
            }
        }
    }

    /**
     * Clears both entries and the stored PIN, then puts focus back on the first PIN view so entry
     * starts over.
     */
    fun resetInput() {
        pinCode = ""
        binding.pinView.clearOtp()
        binding.confirmPinView.clearOtp()
        binding.pinView.getChildAt(0)?.requestFocus()
    }

    private fun register(pin: String) {
        ViewUtils.showLoading(this)
        // The key is built in the same order as in sign-in: the PIN, then the device id.
        val key = CryptoUtils.sign(pin + TokenUtil.getDeviceId(this))
        val authToken = intent.getStringExtra("auth_token")
        ClientFactory(this, key).createClient().create(ApiService::class.java)
            .register(RequestAuth(pin, "ANDROID"), "Humo19 $authToken")
            .enqueue(RegisterCallback(this, intent.getStringExtra("phone_code") ?: ""))
    }
}
