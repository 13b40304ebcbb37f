/*
 * Opens a title-less dialog built from dialog_add_payment_model; cancel goes to ClickHandler and
 * the add button to AddPaymentClickListener, which receives the dialog, the activity and every
 * transaction detail.
 */
package app.payments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.fragment.app.FragmentActivity
import app.ui.click.ClickHandler
import tj.humo.transfer.R

object TransactionLauncher {
    @JvmStatic
    fun launch(
            activity: FragmentActivity, transId: Long, sender: String,
            receiver: String, amount: Double, operType: String, serviceId: Long,
            account: String, fromCardId: Long, fromCardType: String) {
        val dialog = Dialog(activity)
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {
            // The transparent window background means only the layout's own drawing is visible,
            // without the default dialog background.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(R.layout.dialog_add_payment_model)

        // close button
        val btnNo = dialog.findViewById<View>(R.id.tvCancel)
        btnNo.setOnClickListener(ClickHandler(22, dialog))

        // save button
        val btnYes = dialog.findViewById<View>(R.id.tvAdd)
        // All values are captured when launch runs, so later changes in the caller never reach the
        // listener.
        btnYes.setOnClickListener(
                AddPaymentClickListener(
                        dialog,
                        transId,
                        sender,
                        receiver,
                        amount,
                        operType,
                        serviceId,
                        account,
                        fromCardId,
                        fromCardType,
                        activity
                )
        )
        dialog.show()
    }
}
