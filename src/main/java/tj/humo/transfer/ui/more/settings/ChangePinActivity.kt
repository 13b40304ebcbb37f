/*
 * Shows the change-PIN layout on top of PinLockActivity. The back and save taps go to the shared
 * click dispatchers with codes 15 and 14, and the activity does nothing else itself.
 */
package tj.humo.transfer.ui.more.settings

import android.os.Bundle
import app.clicks.DispatchClickListener
import app.pinlock.PinLockActivity
import app.ui.click.ClickHandler
import databinding.ChangePinBinding

/** Change of the sign-in PIN: the current one, the new one and its repeat. */
class ChangePinActivity : PinLockActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

    lateinit var binding: ChangePinBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChangePinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener(DispatchClickListener(15, this))
        binding.saveButton.setOnClickListener(ClickHandler(14, this))
    }
}
