package tj.humo.transfer.ui.payments.transfer

import androidx.appcompat.app.AppCompatActivity

/** The payment web page of a transfer (minimal stand-in; the transfers area writes it in full). */
class TransferWebActivity : AppCompatActivity() {
    companion object {
        const val REQUEST_CODE = 0
    }
}
