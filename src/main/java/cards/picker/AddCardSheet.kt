/*
 * Builds a bottom picker sheet that offers five card types for adding a card. Each item is a
 * Triple of display title, routing key and icon resource. The list goes to a DefaultPickerSheet,
 * which draws its rows through CardListItemMapper. Selections go to CardTypeClickHandler, which
 * routes on the key and reads this object's activity.
 */
package cards.picker

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import tj.humo.phoenix.widget.DefaultListItemView
import tj.humo.phoenix.widget.DefaultPickerSheet
import tj.humo.transfer.R

class AddCardSheet(activity: FragmentActivity) {
    val activity: Activity
    val sheet: DefaultPickerSheet<Triple<String, String, Int>>

    init {
        // This is assigned first because this object is handed to the click handler below, and the
        // handler reads only its activity.
        this.activity = activity
        val title: String = activity.getString(R.string.title_bottom_sheet_added_cards)

        val cardsList = ArrayList<Triple<String, String, Int>>()
        cardsList.add(
            Triple(
            activity.getString(R.string.title_visa_card_humo),
            "addCardHumoVisa",
            R.drawable.ic_visa_card_humo
        ))

        // This Visa item, the Mastercard item and the next one all use the key addCardMVM, so the
        // handler treats the three alike.
        cardsList.add(
            Triple(
            activity.getString(R.string.title_visa_card),
            "addCardMVM",
            R.drawable.ic_visa_card
        ))

        cardsList.add(
            Triple(
            activity.getString(R.string.title_master_card),
            "addCardMVM",
            R.drawable.ic_master_card_ru
        ))

        cardsList.add(
            Triple(
            activity.getString(R.string.title_world_card),
            "addCardMVM",
            R.drawable.ic_world_card
        ))

        cardsList.add(
            Triple(
            activity.getString(R.string.title_cards_milli),
            "addCardKM",
            R.drawable.ic_km_card
        ))

        val styleSettings = DefaultListItemView.StyleSettings(
            primaryText = DefaultListItemView.StyleItem(
                textColor = R.color.text_primary,
                fontFamily = R.font.inter_medium
            ),
        )
        val sheet = DefaultPickerSheet(
            title = title,
            items = cardsList,
            itemRenderer = CardListItemMapper(),
            styleSettings = styleSettings,
        )
        // The local sheet shadows the property, so the listener is attached before the finished
        // sheet is stored.
        sheet.selectionListener = CardTypeClickHandler(sheet, this)
        this.sheet = sheet
    }
}
