/*
 * Shows a bottom sheet with an optional title and a list of items, each turned into a row by the
 * given mapper and styled by the style settings. onCreateView inflates the layout and fills the
 * adapter with the items. A tap on a row passes that item to selectionListener and then dismisses
 * the sheet.
 */
package tj.humo.phoenix.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ui.list.MappedListAdapter

import base.BaseSheet

import callback.ResultCallback

import databinding.BottomSheetDefaultPickerBinding

import app.listing.hide
import app.listing.show

class DefaultPickerSheet<T>(
    private val title: String,
    private val items: List<T>,
    private val itemRenderer: MappedListAdapter.ItemMapper<T>,
    private val styleSettings: DefaultListItemView.StyleSettings,
) : BaseSheet(false, 3) {

    /** For the system when it recreates the sheet; it then has no items to map. */
    constructor() : this("", emptyList(), object : MappedListAdapter.ItemMapper<T> {
        override fun map(item: T): MappedListAdapter.Entity = throw IllegalStateException("No items to map")
    }, DefaultListItemView.StyleSettings())

    /**
     * Set this before the user taps a row. If it is null, a tap only dismisses the sheet.
     */
    var selectionListener: ResultCallback<T?>? = null
    /**
     * Held only between onCreateView and onDestroyView, so the sheet keeps no views after they are
     * destroyed.
     */
    private var binding: BottomSheetDefaultPickerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetDefaultPickerBinding.inflate(inflater, container, false)
        binding!!.tvTitle.text = title
        if (!title.isBlank()) {
            binding!!.tvTitle.show()
        } else {
            binding!!.tvTitle.hide()
        }
        val adapter = MappedListAdapter(
            itemRenderer,
            styleSettings,
        ) {
            selectionListener?.onResult(it)
            dismiss()
        }
        adapter.submitList(items)
        binding!!.rvDefaultPicker.setAdapter(adapter)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
