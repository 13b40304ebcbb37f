/*
 * Binds each ItemPayTypeDialog to a row and calls onPick with the tapped item. The logo falls back
 * to a local image when payType is from_unknown or brandLogo is empty, and the card digits and
 * balance are hidden when they are empty. The selection mark depends on equality with selected.
 */
package tj.humo.transfer.ui.payments.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import common.ui.loadServerImageRounded
import databinding.ItemPayTypeBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog

/** Rows of [PayTypeDialog]: logo, label, last four digits, balance, and a mark on the current pick. */
class PayTypeAdapter(
    private val items: List<ItemPayTypeDialog>,
    private val selected: ItemPayTypeDialog?,
    private val onPick: (ItemPayTypeDialog) -> Unit,
) : RecyclerView.Adapter<PayTypeAdapter.Holder>() {

    class Holder(val binding: ItemPayTypeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemPayTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            if (item.payType == "from_unknown" || item.brandLogo.isEmpty()) {
                imgType.setImageResource(R.drawable.image_unattached_card)
            } else {
                loadServerImageRounded(imgType, item.brandLogo)
            }
            tvPayTypeAmount.text = item.label
            tvPayType.visibility = if (item.cardNumber.isNotEmpty()) View.VISIBLE else View.GONE
            // For example, cardNumber 1234567812345678 shows as •• 5678, and a number shorter than
            // four digits is shown whole. The text is set even when the view is hidden.
            tvPayType.text = "•• " + item.cardNumber.takeLast(4)
            tvCardBalance.visibility = if (item.balance.isNotEmpty()) View.VISIBLE else View.GONE
            tvCardBalance.text = item.balance
            // The check is item == selected, so it uses equals. When selected is null, no row is
            // marked. INVISIBLE keeps the mark's space in every row.
            imgSelected.visibility = if (item == selected) View.VISIBLE else View.INVISIBLE
            root.setOnClickListener { onPick(item) }
        }
    }
}
