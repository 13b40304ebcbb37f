/*
 * Handles a tap in the card picker by routing on the item's key. Two keys open AddCardActivity at
 * once, and only one of them adds a card_type extra. The key addCardMVM first shows a confirmation
 * dialog, whose continue button passes control to DialogActionListener together with the owning
 * AddCardSheet.
 */
package cards.picker

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import common.ui.showToast
import app.clicks.DialogActionListener
import app.clicks.DismissDialogListener
import callback.ResultCallback
import tj.humo.phoenix.widget.DefaultPickerSheet
import tj.humo.transfer.R
import tj.humo.transfer.ui.cards.attach.AddCardActivity

class CardTypeClickHandler(
    val sheet: DefaultPickerSheet<Triple<String, String, Int>>,
    val owner: AddCardSheet
) : ResultCallback<Triple<String, String, Int>?> {
    override fun onResult(item: Triple<String, String, Int>?) {
        // A null item gives a null key, and like any unknown key it falls through to the error
        // toast.
        when (item?.second) {
            "addCardKM" -> {
                val intent = AddCardActivity.newIntent(sheet.requireContext())
                sheet.startActivity(intent)
            }
            "addCardMVM" -> {
                val activity = owner.activity
                AlertDialog.Builder(activity).apply {
                    setMessage(activity.resources.getString(R.string.text_binding_russian_card))
                    setNegativeButton(
                        activity.resources.getString(R.string.title_cancel),
                        DismissDialogListener(0)
                    )
                    setPositiveButton(
                        activity.resources.getString(R.string.all_continue),
                        DialogActionListener(1, owner)
                    )
                    show()
                }
            }
            "addCardHumoVisa" -> {
                val intent =
                    Intent(sheet.requireContext(), AddCardActivity::class.java).apply {
                        // Only this route sets card_type, to visa, while the addCardKM route
                        // builds its intent through AddCardActivity.newIntent.
                        putExtra("card_type", "visa")
                    }
                sheet.startActivity(intent)
            }
            else -> sheet.showToast(sheet.getString(R.string.all_something_went_wrong))
        }
    }
}
