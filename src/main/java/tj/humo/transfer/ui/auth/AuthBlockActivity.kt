/*
 * A screen that only wires its four buttons to click objects. Close and call share
 * AuthBlockClickListener and differ only by 0 and 1. Chat uses ClickDispatcher 3, and messengers
 * uses DispatchClickListener 1. The activity keeps no other state.
 */
package tj.humo.transfer.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.clicks.AuthBlockClickListener
import app.clicks.DispatchClickListener
import databinding.ActivityAuthBlockBinding
import ui.click.ClickDispatcher

/** Shown when the server blocks the number's sign-in: ways to reach support. */
class AuthBlockActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ActivityAuthBlockBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthBlockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.closeButton.setOnClickListener(AuthBlockClickListener(this, 0))
        binding.callButton.setOnClickListener(AuthBlockClickListener(this, 1))
        // This button and the next use two other dispatcher classes, each with its own number
        // space.
        binding.chatButton.setOnClickListener(ClickDispatcher(3, this))
        binding.messengersButton.setOnClickListener(DispatchClickListener(1, this))
    }
}
