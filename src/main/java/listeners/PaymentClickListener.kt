/*
 * Handles taps on the Visa Direct payment screen. Type 0 closes the activity; every other type,
 * not just 1, opens a PayTypeDialog built from the activity's pay types and current pay type.
 */
package listeners

import android.view.View
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity

/** Visa Direct screen: 0 goes back, 1 opens the pay-type picker. */
class PaymentClickListener(private val activity: VisaDirectPaymentActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> activity.finish()
            else -> PayTypeDialog(activity.payTypes, activity.itemPayType)
                .show(activity.supportFragmentManager, "PayTypeFragmentDialog")
        }
    }
}
