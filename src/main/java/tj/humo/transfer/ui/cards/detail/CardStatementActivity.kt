/*
 * Shows a card's statement. onCreate reads the card hash and type from the intent, builds a client
 * with a value signed from the hash joined with the device id, and requests getCardStatement.
 * StatementCallback hides the progress bar on either outcome and passes a successful list to
 * showStatement, which fills StatementAdapter and toggles the empty label. The binding must be set
 * in onCreate before the callback runs, since the callback reaches the views through the activity.
 */
package tj.humo.transfer.ui.cards.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import api.ClientFactory
import api.ErrorMessages
import api.ErrorToastCallback
import app.clicks.DispatchClickListener
import app.payments.CryptoUtils
import data.local.TokenUtil
import databinding.CardStatementBinding
import databinding.ItemCardStatementBinding
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.data.remote.models.cards.ItemCardStatement

/** The card's latest operations, as the bank's statement lists them. */
class CardStatementActivity : AppCompatActivity() {
    lateinit var binding: CardStatementBinding
    private val adapter = StatementAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CardStatementBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener(DispatchClickListener(8, this))
        binding.rvStatement.adapter = adapter

        // A missing hash becomes an empty string and a missing type falls back to "km"; both are
        // still sent to the server.
        val cardHash = intent.getStringExtra("card_hash") ?: ""
        val cardType = intent.getStringExtra("card_type") ?: "km"
        binding.progressBar.visibility = View.VISIBLE
        ClientFactory(this, CryptoUtils.sign(cardHash + TokenUtil.getDeviceId(this)))
            .createClient().create(ApiService::class.java)
            .getCardStatement(cardType, cardHash)
            .enqueue(StatementCallback(this))
    }

    /**
     * Takes the whole list at once. An empty list shows tvEmpty and any other list hides it, so a
     * later non-empty list hides the label again.
     */
    fun showStatement(items: List<ItemCardStatement>) {
        adapter.submit(items)
        binding.tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    class StatementCallback(private val activity: CardStatementActivity) :
        ErrorToastCallback<List<ItemCardStatement>>(activity, false) {
        override fun onResponse(call: Call<List<ItemCardStatement>>, response: Response<List<ItemCardStatement>>) {
            activity.binding.progressBar.visibility = View.GONE
            if (response.isSuccessful) {
                // A successful answer with no body counts as an empty statement, so the empty
                // label shows instead of an error.
                activity.showStatement(response.body() ?: emptyList())
            } else {
                ErrorMessages.showError(activity, response, false)
            }
        }

        override fun onFailure(call: Call<List<ItemCardStatement>>, t: Throwable) {
            activity.binding.progressBar.visibility = View.GONE
            super.onFailure(call, t)
        }
    }

    class StatementAdapter : RecyclerView.Adapter<StatementAdapter.StatementViewHolder>() {
        private val items = ArrayList<ItemCardStatement>()

        /**
         * Replaces all rows by removing the old count first and then inserting the new rows. With
         * 5 old rows and 3 new ones, the adapter reports removal of 0–4 and insertion of 0–2.
         */
        fun submit(list: List<ItemCardStatement>) {
            val old = items.size
            items.clear()
            notifyItemRangeRemoved(0, old)
            items.addAll(list)
            notifyItemRangeInserted(0, items.size)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StatementViewHolder(
            ItemCardStatementBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: StatementViewHolder, position: Int) {
            val item = items[position]
            holder.binding.tvOperationName.text = item.operationName
            holder.binding.tvTerminalPlace.text = item.terminalPlace
            // A row with no terminal place collapses that line instead of leaving a blank gap.
            holder.binding.tvTerminalPlace.visibility = if (item.terminalPlace.isEmpty()) View.GONE else View.VISIBLE
            // Trimming drops the joining space when one part is empty, so amount "150.00" with an
            // empty currency shows "150.00".
            holder.binding.tvAmount.text = "${item.amount} ${item.currency}".trim()
            holder.binding.tvDate.text = item.transDate
        }

        class StatementViewHolder(val binding: ItemCardStatementBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
