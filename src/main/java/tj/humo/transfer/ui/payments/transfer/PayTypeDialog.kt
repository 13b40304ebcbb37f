package tj.humo.transfer.ui.payments.transfer

/** The pay type choice dialog (minimal stand-in; the transfers area writes it in full). */
class PayTypeDialog {
    companion object {
        const val REQUEST_CODE = 0
    }
}
