/*
 * A PIN screen for signing in. When pinView is full it calls authenticate. That shows the loading
 * view, gets a key from CryptoUtils.sign over the PIN and the device id, and sends the
 * authenticate request. The request carries the auth_token extra in its header and is answered
 * through AuthCallback. resetInput is public so that code outside this class can clear the entered
 * PIN.
 */
package tj.humo.transfer.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import api.ClientFactory
import app.clicks.AuthCallback
import app.clicks.DispatchClickListener
import app.payments.CryptoUtils
import app.ui.click.ClickHandler
import data.local.TokenUtil
import databinding.ActivityAuthBinding
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import utils.ViewUtils

/** Sign-in of a registered number: its PIN, sent with the token of the checked code. */
class AuthActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ActivityAuthBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pinView.setup { authenticate(it) }
        binding.tvCantLogin.setOnClickListener(ClickHandler(1, this))
        binding.logoutButton.setOnClickListener(DispatchClickListener(0, this))
    }

    fun resetInput() {
        binding.pinView.clearOtp()
    }

    private fun authenticate(pin: String) {
        ViewUtils.showLoading(this)
        // The PIN and the device id are joined directly, with no separator, before signing.
        val key = CryptoUtils.sign(pin + TokenUtil.getDeviceId(this))
        // A missing extra is null, and the string template then writes the word null into the
        // header.
        val authToken = intent.getStringExtra("auth_token")
        ClientFactory(this, key).createClient().create(ApiService::class.java)
            .authenticate(RequestAuth(pin, "ANDROID"), "Humo19 $authToken")
            .enqueue(AuthCallback(this, intent.getStringExtra("phone_code") ?: ""))
    }
}
