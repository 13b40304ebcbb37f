/*
 * Asks for the PIN again after the app has been away. Every pause stores the time as locked_at,
 * and onResume starts PinActivity once that time is old enough. Any result other than RESULT_OK
 * closes the whole task.
 */
package app.pinlock

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import kotlin.math.abs
import tj.humo.transfer.ui.auth.PinActivity

open class PinLockActivity : AppCompatActivity() {
    val pinRequestCode = 42

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == pinRequestCode) {
            if (resultCode == RESULT_OK) {
                val currentTime = System.currentTimeMillis()
                getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
                    .edit {
                        // onActivityResult runs before onResume, so refreshing locked_at here
                        // keeps the next onResume from prompting again right after a correct PIN.
                        putLong("locked_at", currentTime)
                    }
            } else {
                finishAffinity()
            }
        }
    }

    final override fun onPause() {
        super.onPause()
        val currentTime = System.currentTimeMillis()
        getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
            .edit {
                putLong("locked_at", currentTime)
            }
    }

    override fun onResume() {
        super.onResume()
        var sToken = getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
            .getString("dh_acces_token_value", null)
        // A missing token yields an empty string, so users with no stored token are never
        // prompted.
        sToken = if (sToken != null) "Acme19 $sToken" else ""

        if (sToken.isNotEmpty()) {
            // With no locked_at stored, the default of 0 makes diff the full epoch time, so the
            // PIN is asked for. The abs also triggers a prompt if the clock has moved back by more
            // than 180000 ms.
            val diff =
                System.currentTimeMillis() - getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
                    .getLong("locked_at", 0)
            // Ask for the PIN again once the app has been away for more than three minutes.
            if (abs(diff) > 180000) {
                val intent = Intent(this, PinActivity::class.java)
                intent.putExtra("activity_is_loaded", true)
                startActivityForResult(intent, pinRequestCode)
            }
        }
    }
}
