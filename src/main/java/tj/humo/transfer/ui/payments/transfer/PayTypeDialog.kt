package tj.humo.transfer.ui.payments.transfer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.click.ClickHandler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.DialogPayTypeBinding
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog

/**
 * Bottom sheet listing the ways to pay (the user's cards and the unattached-card options). A pick
 * goes to the host activity, which implements [PayTypeSelectionListener]; the "add card" button
 * is handled by ClickHandler case 20, which reads [transferType] and [mContext].
 */
class PayTypeDialog @JvmOverloads constructor(
    private val payTypes: List<ItemPayTypeDialog>,
    private val selectedPayType: ItemPayTypeDialog?,
    @JvmField val transferType: String = "",
) : BottomSheetDialogFragment() {

    interface PayTypeSelectionListener {
        fun onPayTypeSelected(item: ItemPayTypeDialog)
    }

    /**
     * Set in onAttach and read by ClickHandler case 20 and the pick callback. Reading it before
     * attach throws.
     */
    lateinit var mContext: Context
    private var binding: DialogPayTypeBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val sheetBinding = DialogPayTypeBinding.inflate(inflater, container, false)
        binding = sheetBinding
        sheetBinding.rvPayTypes.layoutManager = LinearLayoutManager(requireContext())
        // A host that does not implement PayTypeSelectionListener gets no callback, but the sheet
        // still closes.
        sheetBinding.rvPayTypes.adapter = PayTypeAdapter(payTypes, selectedPayType) { item ->
            (mContext as? PayTypeSelectionListener)?.onPayTypeSelected(item)
            dismiss()
        }
        sheetBinding.btnAddCard.setOnClickListener(ClickHandler(20, this))
        return sheetBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is released here, and the sheet then holds no views.
        binding = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
        const val REQUEST_CODE = 1001
    }
}
