/*
 * Lists the user's cards on the cards tab with two row layouts. The ordinal of each item's
 * cardViewType serves as the RecyclerView view type: GREY_CARD gets the grey holder, and every
 * other type gets the attached-card holder. setItems replaces the whole list and also stores the
 * form URL and label that only the grey row shows.
 */
package mc

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clicks.DispatchClickListener
import common.ui.formatMoneyFixed
import common.ui.loadServerImage
import databinding.ItemCardBinding
import databinding.ItemGreyCardBinding
import tj.humo.transfer.data.remote.models.cards.ItemCards
import tj.humo.transfer.data.remote.models.enums.EnumCardsViewType
import ui.click.ClickDispatcher

/**
 * The user's cards on the cards tab. Attached cards open the card detail screen; the grey card
 * (always last, added by CardsFragment) shows the attach-order label and opens the order form.
 */
class CardsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A copy of the caller's list, so later changes to that list do not reach the adapter until
     * setItems is called again.
     */
    private val items = ArrayList<ItemCards>()
    private var formUrl = ""
    private var label = ""

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<ItemCards>, formUrl: String, label: String) {
        this.items.clear()
        this.items.addAll(items)
        this.formUrl = formUrl
        this.label = label
        // Every row is rebound, because the list, the label and the URL can all change at once.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].cardViewType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than GREY_CARD, including any new enum value, falls to the
        // attached-card layout.
        return if (viewType == EnumCardsViewType.GREY_CARD.ordinal) {
            CardViewHolder(ItemGreyCardBinding.inflate(inflater, parent, false))
        } else {
            AttachedCardViewHolder(ItemCardBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AttachedCardViewHolder -> holder.bind(items[position])
            is CardViewHolder -> holder.bind(label, formUrl)
        }
    }

    /** One attached card, drawn in the card's own colours. */
    class AttachedCardViewHolder(val binding: ItemCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ItemCards) {
            // Card colours come from the server as strings. An unknown value falls back to white
            // text on dark grey.
            val fontColor = parseColor(item.cardFontColor, Color.WHITE)
            binding.cardView.setCardBackgroundColor(parseColor(item.cardColor, Color.DKGRAY))
            binding.tvLabel.text = item.label
            // Shows two bullets, a non-breaking space and the last four digits of the masked
            // number, for example "•• 1234".
            binding.tvNumberCard.text = "\u2022\u2022\u00a0${item.maskedPan.takeLast(4)}"
            binding.tvUserName.text = item.cardHolder
            if (item.hasBalance) {
                binding.tvBalance.text = formatMoneyFixed(item.currency, item.balance)
                binding.tvBalance.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the balance's space, so cards with and without
                // a balance keep the same layout.
                binding.tvBalance.visibility = View.INVISIBLE
            }
            binding.tvLabel.setTextColor(fontColor)
            binding.tvNumberCard.setTextColor(fontColor)
            binding.tvUserName.setTextColor(fontColor)
            binding.tvBalance.setTextColor(fontColor)
            // A card that is not ATTACHED is frozen
            binding.imgFreeze.visibility = if (item.status == "ATTACHED") View.GONE else View.VISIBLE
            loadServerImage(binding.imgLogo, item.brandLogo)
            loadServerImage(binding.imgTypeCard, item.logoUrl)
            itemView.setOnClickListener(ClickDispatcher(8, item))
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a colour it does not recognise; the
         * fallback is returned instead.
         */
        private fun parseColor(value: String, fallback: Int) = try {
            Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            fallback
        }
    }

    /** The grey "attach order" card; cardUrl is the order form opened on click. */
    class CardViewHolder(val binding: ItemGreyCardBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Stored on the holder because the click listener is given the holder itself, not the URL.
         */
        var cardUrl: String = ""

        fun bind(label: String, formUrl: String) {
            binding.tvLabel.text = label
            cardUrl = formUrl
            itemView.setOnClickListener(DispatchClickListener(6, this))
        }
    }
}
