package tj.humo.transfer.ui.payments.transfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog

/** Minimal pay-type picker (shared stand-in; the card-transfers area owns the full one). */
class PayTypeDialog(
    private val list: List<ItemPayTypeDialog>,
    private val selected: ItemPayTypeDialog
) : BottomSheetDialogFragment() {

    companion object {
        const val REQUEST_CODE = 0
    }

    interface PayTypeSelectionListener {
        fun onPayTypeSelected(item: ItemPayTypeDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(requireContext())
        val labels = list.map { item ->
            val mark = if (item == selected) "✓ " else ""
            if (item.cardNumber.isNotBlank()) "$mark${item.label} •• ${item.cardNumber.takeLast(4)}" else "$mark${item.label}"
        }
        listView.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, labels)
        listView.setOnItemClickListener { _, _, position, _ ->
            (activity as? PayTypeSelectionListener)?.onPayTypeSelected(list[position])
            dismiss()
        }
        return listView
    }
}
