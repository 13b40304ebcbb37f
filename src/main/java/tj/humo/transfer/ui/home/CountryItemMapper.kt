/*
 * Turns a country from the API into a list row: its name as the title, no subtitle, a trailing
 * arrow, and a custom icon loaded from an image URL that ends with the country's icon value.
 */
package tj.humo.transfer.ui.home

import ui.list.MappedListAdapter

import tj.humo.phoenix.widget.DefaultListItemView
import tj.humo.transfer.data.remote.models.transfer.CountriesResponse

class CountryItemMapper : MappedListAdapter.ItemMapper<CountriesResponse> {
    override fun map(source: CountriesResponse): MappedListAdapter.Entity {
        return MappedListAdapter.Entity(
            title = source.name,
            subtitle = "",
            showArrow = true,
            iconType = DefaultListItemView.IconType.CUSTOM,
            iconUrl = "https://images.remittance.example/api/v1/get_image/${source.icon}"
        )
    }
}
