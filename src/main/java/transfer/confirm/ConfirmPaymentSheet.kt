/*
 * Confirmation bottom sheet with two layouts. With a title it shows a warning heading and puts
 * that title text in the description. Without one it lists every entry of details as a key/value
 * row under a heading asking the user to confirm the data. Cancel and pay are handled by the click
 * classes, and the sheet opens fully expanded.
 */
package transfer.confirm

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.ui.ButtonTouchListener
import app.clicks.DispatchClickListener
import app.ui.click.ClickHandler
import databinding.ConfirmPaymentBinding
import tj.humo.transfer.R
import databinding.RowReceiptElementBinding

class ConfirmPaymentSheet(
    private val details: Map<String, String>,
    private val title: String?,
    val onConfirm: () -> Unit
) : BottomSheetDialogFragment() {
//<editor-fold desc="--> init">

    private var binding: ConfirmPaymentBinding? = null

    //</editor-fold>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View? {
        binding = ConfirmPaymentBinding.inflate(inflater, container, false)
        binding?.btnCancel?.setOnClickListener(ClickHandler(16, this))
        binding?.btnPay?.setOnTouchListener(ButtonTouchListener())
        // Confirming dismisses the sheet, then runs onConfirm (DispatchClickListener 16).
        binding?.btnPay?.setOnClickListener(DispatchClickListener(16, this))
        // When title is set, details are not shown at all; the title text goes into the
        // description and the heading becomes the attention string.
        if (title != null) {
            binding?.tvTitle?.text = getString(R.string.title_attention)
            binding?.tvDescription?.visibility = View.VISIBLE
            binding?.tvDescription?.text = title
        } else {
            binding?.tvDescription?.visibility = View.GONE
            binding?.tvTitle?.text = getString(R.string.text_you_confirming_the_correctness_of_the_entered_data)
            // position only tells the first row apart. For a map with three entries, three rows
            // are added and only the first has its divider hidden, so the list does not start with
            // a line.
            var position = 0
            // Rows appear in the map's iteration order, which is insertion order for a map built
            // with mapOf.
            for ((key, value) in details) {
                val rowItemBinding = RowReceiptElementBinding.inflate(inflater, null, false)
                rowItemBinding.tvKey.text = key
                rowItemBinding.tvValue.text = value
                if (position == 0) rowItemBinding.divider.visibility = View.GONE
                position++
                binding?.llDescriptions?.addView(rowItemBinding.root)
            }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Type 0 opens the sheet fully expanded instead of at its peek height.
        dialog.setOnShowListener(ExpandOnShowListener(0))
        return dialog
    }

    companion object {
        const val SHEET_STATE = 0
    }
}
