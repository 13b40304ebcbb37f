/*
 * Single-method callback an implementer supplies to react to confirmation.
 */
package app.transfer.lahza

interface ConfirmListener {
    fun onConfirmed()
}
