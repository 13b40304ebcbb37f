/*
 * Turns a card Triple into a list row, with the title from the first value and a custom icon from
 * the third. The routing key is not shown and the subtitle is empty.
 */
package cards.picker

import ui.list.MappedListAdapter
import tj.humo.phoenix.widget.DefaultListItemView

class CardListItemMapper : MappedListAdapter.ItemMapper<Triple<String, String, Int>> {
    override fun map(source: Triple<String, String, Int>): MappedListAdapter.Entity {
        return MappedListAdapter.Entity(
            title = source.first,
            subtitle = "",
            showArrow = false,
            iconType = DefaultListItemView.IconType.CUSTOM,
            iconUrl = null,
            iconResId = source.third
        )
    }
}
