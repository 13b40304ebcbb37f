/*
 * A bottom sheet that builds a receipt text from the ItemTransactsList that newInstance puts in
 * its arguments. The text is shown in tvCheck, and the share button sends the same text through a
 * chooser. The receipt button sends click 9 to the parent fragment. The binding exists only
 * between onCreateView and onDestroyView.
 */
package pc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.DispatchClickListener
import base.BaseSheet
import common.ui.formatMoneyFixed
import databinding.BottomSheetCheckBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.ItemTransactsList

/**
 * The receipt of one operation: its main lines as text, shared as plain text, and the bank's
 * receipt document (DispatchClickListener 9 on the detail sheet that shows this one).
 */
class CheckSheet : BaseSheet() {

    private var binding: BottomSheetCheckBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetCheckBinding.inflate(inflater, container, false)
        // The argument has to be set through newInstance. Without arguments, requireArguments
        // throws.
        val item = requireArguments().getSerializable(ARG_ITEM) as ItemTransactsList
        // The lines are joined with newlines in this fixed order. take(10) keeps at most the first
        // ten characters of createDate, and a shorter string is kept whole.
        val text = listOf(
            item.description,
            formatMoneyFixed(item.fromCurIso, item.amount),
            getString(R.string.history_fee) + ": " + formatMoneyFixed(item.fromCurIso, item.feeAmount),
            getString(R.string.history_receiver) + ": " + item.account,
            getString(R.string.history_number_operation) + ": " + item.transId,
            item.createDate.take(10),
        ).joinToString("\n")
        binding!!.tvCheck.text = text
        binding!!.btnShare.setOnClickListener {
            // EXTRA_TEXT is exactly the text shown on screen. The chooser gets a null title.
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(share, null))
        }
        // If the sheet has no parent fragment, the receipt button gets no listener and does
        // nothing.
        parentFragment?.let { binding!!.btnReceipt.setOnClickListener(DispatchClickListener(9, it)) }
        return binding!!.root
    }

    /**
     * The binding is dropped so that the destroyed view is not kept reachable from the fragment.
     */
    override fun onDestroyView() { super.onDestroyView(); binding = null }

    companion object {
        const val ARG_ITEM = "item"

        fun newInstance(item: ItemTransactsList) = CheckSheet().apply {
            arguments = Bundle().apply { putSerializable(ARG_ITEM, item) }
        }
    }
}
