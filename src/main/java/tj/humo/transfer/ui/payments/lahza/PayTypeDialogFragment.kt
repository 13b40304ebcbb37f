/*
 * A bottom sheet with a single-choice ListView of the given strings, with the entry equal to
 * selected checked. A tap reports that string to listener and closes the sheet. The dialog's show
 * listener is a BottomSheetShowListener that receives both the dialog and this fragment.
 */
package tj.humo.transfer.ui.payments.lahza

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.transfer.lahza.BottomSheetShowListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.DialogFragmentOfficeLocBinding

/** Full-height sheet listing office locations; the current one is checked. */
class PayTypeDialogFragment(
    private val selected: String,
    private val list: List<String>
) : BottomSheetDialogFragment() {

    interface Listener {
        fun onRegionPicked(region: String)
    }

    /**
     * Must be set before any row is tapped; reading an unset lateinit throws.
     */
    lateinit var listener: Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BottomSheetShowListener(dialog, this))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogFragmentOfficeLocBinding.inflate(inflater, container, false)
        binding.lvOfficeLoc.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_single_choice, list)
        binding.lvOfficeLoc.setItemChecked(list.indexOf(selected), true)
        binding.lvOfficeLoc.setOnItemClickListener { _, _, position, _ ->
            listener.onRegionPicked(list[position])
            dismiss()
        }
        return binding.root
    }
}
