package tj.humo.transfer.ui.cards.attach

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Attaches the user's own card, confirmed by an SMS code. */
class AddCardActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0
        const val INITIAL_STATE = 0

        fun newIntent(context: Context): Intent = Intent(context, AddCardActivity::class.java)

        @JvmStatic
        fun onDialogButtonClick(activity: AddCardActivity) {
        }
    }
}
