package tj.humo.transfer.ui.cards.attach

import androidx.appcompat.app.AppCompatActivity

/** Attaches the user's own card, confirmed by an SMS code. */
class AddCardActivity : AppCompatActivity() {

    companion object {
        const val REQUEST_CODE = 0

        @JvmStatic
        fun onDialogButtonClick(activity: AddCardActivity) {
        }
    }
}
