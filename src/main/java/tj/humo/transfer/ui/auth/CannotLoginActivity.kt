/*
 * A screen that only attaches click objects to five buttons and keeps no state. Listener classes
 * are shared, and each is told apart by its second argument.
 */
package tj.humo.transfer.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.clicks.CannotLoginClickListener
import app.clicks.CannotLoginViberListener
import app.ui.click.ClickHandler
import databinding.ActivityCannotLoginBinding

/** "Can't log in?": ways to reach support (messengers, phone). */
class CannotLoginActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ActivityCannotLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCannotLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back and Telegram share CannotLoginClickListener as 0 and 1.
        binding.backButton.setOnClickListener(CannotLoginClickListener(this, 0))
        binding.telegramButton.setOnClickListener(CannotLoginClickListener(this, 1))
        // Viber and call share CannotLoginViberListener as 0 and 1.
        binding.viberButton.setOnClickListener(CannotLoginViberListener(this, 0))
        binding.callButton.setOnClickListener(CannotLoginViberListener(this, 1))
        binding.whatsAppButton.setOnClickListener(ClickHandler(2, this))
    }
}
