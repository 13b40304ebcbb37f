/*
 * Shows paged transaction history rows as cards grouped by calendar day, where the day is the
 * first ten characters of createDate. onBindViewHolder fills in the texts, the image, a relative
 * date label and a coloured status. It then compares the row's day with the rows before and after
 * it to decide whether the date header shows, what the top margin is and which corners are
 * rounded. One ShapeAppearanceModel.Builder is shared by every bind, and each bind sets all four
 * corners on it before building. Paging updates treat rows as the same item by transId and as
 * unchanged by equals.
 */
package transactionhistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import common.ui.formatMoneyFixed
import common.ui.loadServerImage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import settings.LanguageManager
import androidx.paging.PagedListAdapter
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.TransactionStatus
import databinding.ItemTransactsListBinding
import utils.ViewUtils

class TransactionsAdapter(
    private val context: Context,
    val onItemClick: (itemTransactsList: ItemTransactsList) -> Unit
) : PagedListAdapter<ItemTransactsList, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Uses the yyyy-MM-dd pattern with a fixed English locale so its output can be compared
     * character for character with createDate's leading ten characters. It both formats today and
     * yesterday and parses the row's day.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    /**
     * The id is the adapter position rather than transId, so an item's id changes whenever its
     * position changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position gets its own view type, so RecyclerView only reuses a recycled holder for the
     * same position; onCreateViewHolder ignores the value.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Shared, mutable state: every bind writes all four corners before building, so corner values
     * from an earlier row never carry over.
     */
    private val shapeBuilder = ShapeAppearanceModel.Builder(ShapeAppearanceModel())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row must already be loaded; a null item makes this throw.
        val itemTransactsList = getItem(position)!!
        val holder = holder as ItemViewHolder
        val binding = holder.binding
        binding.tvServiceName.text = itemTransactsList.description
        binding.tvAmount.text = formatMoneyFixed(itemTransactsList.fromCurIso, itemTransactsList.amount)

        binding.tvDescription.text = itemTransactsList.title

        loadServerImage(binding.ivService, itemTransactsList.imageName)

        // createDate must have at least ten characters or substring throws. A row whose first ten
        // characters equal today's yyyy-MM-dd shows the today string, and one matching today minus
        // one day shows the yesterday string.
        val calendar = Calendar.getInstance()
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DATE, -1)
        binding.tvDate.text =
            if (dateFormat.format(calendar.time) == itemTransactsList.createDate.substring(0, 10)) {
                context.resources.getString(R.string.history_today)
            } else if (dateFormat.format(yesterday.time) == itemTransactsList.createDate.substring(
                    0,
                    10
                )
            ) {
                context.resources.getString(R.string.history_yesterday)
            } else {
                // Older days are parsed back into a Calendar and formatted in the app language's
                // locale: "dd MMMM" within the current year, otherwise "dd MMMM yyyy".
                val rowCalendar = Calendar.getInstance()
                val otherMonthFormat = SimpleDateFormat(
                    "dd MMMM yyyy",
                    LanguageManager(context).language.locale
                )
                rowCalendar.time =
                    dateFormat.parse(itemTransactsList.createDate.substring(0, 10))
                val currentYearCalendar = Calendar.getInstance()
                if (rowCalendar[Calendar.YEAR] == currentYearCalendar[Calendar.YEAR]) {
                    SimpleDateFormat(
                        "dd MMMM",
                        LanguageManager(context).language.locale
                    ).format(rowCalendar.time)
                } else {
                    otherMonthFormat.format(rowCalendar.time)
                }
            }

        binding.tvState.apply {
            // EXECUTED shows green; PENDING, MONEY_IN_BANK and any unmatched status show grey;
            // FAILED, REFUNDED and CANCELLED show red. Every branch sets both the text and the
            // colour, so nothing from a previous bind stays on the view.
            when (itemTransactsList.status) {
                TransactionStatus.EXECUTED.status -> {
                    text =
                        this@TransactionsAdapter.context.resources.getString(R.string.history_status_success)
                    setTextColor(
                        ContextCompat.getColor(
                            this@TransactionsAdapter.context,
                            R.color.green700
                        )
                    )
                }
                TransactionStatus.PENDING.status -> {
                    text =
                        this@TransactionsAdapter.context.resources.getString(R.string.history_status_performed)
                    setTextColor(
                        ContextCompat.getColor(
                            this@TransactionsAdapter.context,
                            R.color.grey600
                        )
                    )
                }
                TransactionStatus.FAILED.status -> {
                    text =
                        this@TransactionsAdapter.context.resources.getString(R.string.history_status_unsuccessfully)
                    setTextColor(ContextCompat.getColor(this@TransactionsAdapter.context, R.color.red600))
                }
                TransactionStatus.REFUNDED.status -> {
                    text = this@TransactionsAdapter.context.resources.getString(R.string.history_status_returned)
                    setTextColor(ContextCompat.getColor(this@TransactionsAdapter.context, R.color.red600))
                }
                TransactionStatus.MONEY_IN_BANK.status -> {
                    text =
                        this@TransactionsAdapter.context.resources.getString(R.string.history_status_amount_in_bank)
                    setTextColor(
                        ContextCompat.getColor(
                            this@TransactionsAdapter.context,
                            R.color.grey600
                        )
                    )
                }
                TransactionStatus.CANCELLED.status -> {
                    text = this@TransactionsAdapter.context.resources.getString(R.string.history_status_canceled)
                    setTextColor(ContextCompat.getColor(this@TransactionsAdapter.context, R.color.red600))
                }
                else -> {
                    text = this@TransactionsAdapter.context.resources.getString(R.string.history_status_unknown)
                    setTextColor(
                        ContextCompat.getColor(
                            this@TransactionsAdapter.context,
                            R.color.grey600
                        )
                    )
                }
            }
        }

        // The listener is replaced on each bind and captures this row's item.
        holder.binding.item.setOnClickListener {
            onItemClick(itemTransactsList)
        }

        // The last item of each date group gets rounded bottom corners
        var cornerRadius = 0f

        // If the next row is not loaded, getItem gives null, which never equals the day string, so
        // the bottom corners round. With itemCount 5 and position 4, the first test fails (5 > 5)
        // and the second one holds.
        if (itemCount > position + 1 &&
            itemTransactsList.createDate.take(10) != getItem(position + 1)?.createDate?.let { it.take(10) }
        ) {
            cornerRadius = ViewUtils.dpToPx(12).toFloat()
        } else if (itemCount == position + 1) {
            cornerRadius = ViewUtils.dpToPx(12).toFloat()
        }

        val layout = binding.layout
        // The first row always starts a group: header shown, top corners rounded and no top
        // margin.
        if (position == 0) {
            val shapeAppearanceModel = shapeBuilder
            shapeAppearanceModel.setTopLeftCorner(CornerFamily.ROUNDED) { ViewUtils.dpToPx(12).toFloat() }
            shapeAppearanceModel.setTopRightCorner(CornerFamily.ROUNDED) { ViewUtils.dpToPx(12).toFloat() }
            shapeAppearanceModel.setBottomLeftCorner(CornerFamily.ROUNDED) { cornerRadius }
            shapeAppearanceModel.setBottomRightCorner(CornerFamily.ROUNDED) { cornerRadius }

            holder.binding.tvDate.visibility = View.VISIBLE
            val parameters = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            parameters.setMargins(0, ViewUtils.dpToPx(0), 0, 0)
            layout.layoutParams = parameters
        } else {

            // A day that differs from the previous row's day, or a previous row that is not loaded
            // (null), starts a new group with a header and a 12 dp gap above it.
            if (itemTransactsList.createDate.substring(0, 10) != getItem(position - 1)?.createDate?.substring(
                    0,
                    10
                )
            ) {
                val shapeAppearanceModel = shapeBuilder
                shapeAppearanceModel.setTopLeftCorner(CornerFamily.ROUNDED) { ViewUtils.dpToPx(12).toFloat() }
                shapeAppearanceModel.setTopRightCorner(CornerFamily.ROUNDED) { ViewUtils.dpToPx(12).toFloat() }
                shapeAppearanceModel.setBottomLeftCorner(CornerFamily.ROUNDED) { cornerRadius }
                shapeAppearanceModel.setBottomRightCorner(CornerFamily.ROUNDED) { cornerRadius }

                holder.binding.tvDate.visibility = View.VISIBLE
                val parameters = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                parameters.setMargins(0, ViewUtils.dpToPx(12), 0, 0)
                layout.layoutParams = parameters
            } else {
                // Same day as the previous row: square top corners, header hidden and no gap, so
                // the card joins the one above it.
                val shapeAppearanceModel = shapeBuilder
                shapeAppearanceModel.setTopLeftCorner(CornerFamily.ROUNDED) { 0f }
                shapeAppearanceModel.setTopRightCorner(CornerFamily.ROUNDED) { 0f }
                shapeAppearanceModel.setBottomLeftCorner(CornerFamily.ROUNDED) { cornerRadius }
                shapeAppearanceModel.setBottomRightCorner(CornerFamily.ROUNDED) { cornerRadius }

                holder.binding.tvDate.visibility = View.GONE
                val parameters = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                parameters.setMargins(0, ViewUtils.dpToPx(0), 0, 0)
                layout.layoutParams = parameters
            }
        }
        // Built only after all four corners have been set by one of the branches above.
        holder.binding.item.setShapeAppearanceModel(shapeBuilder.build())
    }

    /**
     * Inflated without attaching to the parent, since RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_transacts_list, parent, false)
        return ItemViewHolder(ItemTransactsListBinding.bind(v))
    }

    inner class ItemViewHolder(val binding: ItemTransactsListBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * A single callback instance passed to the PagedListAdapter constructor.
         */
        val DIFF_CALLBACK: TransactionDiffCallback = TransactionDiffCallback()
    }

    class TransactionDiffCallback : DiffUtil.ItemCallback<ItemTransactsList>() {
        override fun areItemsTheSame(oldItem: ItemTransactsList, newItem: ItemTransactsList): Boolean {
            // Identity uses transId, so a row whose fields change is still the same item and gets
            // redrawn rather than removed and inserted.
            return oldItem.transId == newItem.transId
        }
        override fun areContentsTheSame(oldItem: ItemTransactsList, newItem: ItemTransactsList): Boolean {
            return oldItem == newItem
        }
    }

}
