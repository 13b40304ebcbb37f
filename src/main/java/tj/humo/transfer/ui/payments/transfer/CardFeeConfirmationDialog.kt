/*
 * A DialogFragment whose dialog is a plain AlertDialog built on the passed activity, with the
 * description as its message. The continue button closes the dialog before running onConfirm, so
 * the next step starts with the dialog already gone.
 */
package tj.humo.transfer.ui.payments.transfer

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import tj.humo.transfer.R

/**
 * Shows the card fee note the precheck returned (card_fee_desc); continuing runs [onConfirm],
 * cancelling only closes the dialog.
 */
class CardFeeConfirmationDialog(
    private val activity: FragmentActivity,
    private val description: String,
    private val onConfirm: () -> Unit,
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.title_attention)
            .setMessage(description)
            .setPositiveButton(R.string.all_continue) { dialog, _ ->
                dialog.dismiss()
                onConfirm()
            }
            .setNegativeButton(R.string.title_cancel) { dialog, _ -> dialog.dismiss() }
            .create()
}
