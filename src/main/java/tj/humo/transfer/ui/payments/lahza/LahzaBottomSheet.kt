/*
 * A bottom sheet that inflates its layout and hands the close button's taps to ClickDispatcher
 * with code 28 and the sheet. The binding lives only inside onCreateView, because nothing else
 * touches the views.
 */
package tj.humo.transfer.ui.payments.lahza

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.BottomSheetLahzaBinding
import ui.click.ClickDispatcher

/** Short note on the transfer by phone number, closed by its button (ClickDispatcher 28). */
class LahzaBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetLahzaBinding.inflate(inflater, container, false)
        binding.btnClose.setOnClickListener(ClickDispatcher(28, this))
        return binding.root
    }
}
