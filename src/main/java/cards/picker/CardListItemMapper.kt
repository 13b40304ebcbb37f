package cards.picker

import ui.list.MappedListAdapter as ListItemAdapter
import tj.humo.phoenix.widget.DefaultListItemView

/**
 * The Triple is display title, action key and drawable id; only the title and drawable reach the
 * row, and the subtitle is always empty.
 */
class CardListItemMapper : ListItemAdapter.ItemMapper<Triple<String, String, Int>> {
    override fun map(source: Triple<String, String, Int>): ListItemAdapter.Entity {
        return ListItemAdapter.Entity(
            title = source.first,
            subtitle = "",
            showArrow = false,
            iconType = DefaultListItemView.IconType.CUSTOM,
            iconUrl = null,
            iconResId = source.third
        )
    }
}
