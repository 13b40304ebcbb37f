package cards.picker

import adapter.ListItemAdapter
import tj.humo.phoenix.widget.DefaultListItemView

/**
 * The Triple is display title, action key and drawable id; only the title and drawable reach the
 * row, and the subtitle is always empty.
 */
class CardListItemMapper : ListItemAdapter.ItemMapper<Triple<String, String, Int>> {
    override fun map(source: Triple<String, String, Int>): ListItemAdapter.Item {
        return ListItemAdapter.Item(
            title = source.first,
            subtitle = "",
            isSubtitlePhoneNumber = false,
            fallbackIconType = DefaultListItemView.IconType.CUSTOM,
            nameForFallbackIcon = null,
            imageResId = source.third
        )
    }
}
