/*
 * Click handler that acts on the item at a fixed position in one of three adapters, chosen by
 * kind: 0 opens the web page of a search result, while 1 and any other value pass the item to that
 * adapter's selection listener.
 */
package app.faq

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import tj.humo.transfer.data.remote.models.Question
import tj.humo.transfer.ui.more.help.faq.FAQWebViewActivity
import tj.humo.transfer.ui.payments.lahza.LahzaAdapter
import tj.humo.transfer.ui.payments.transfer.TransferAdapter

class ItemClickListener(
    val owner: RecyclerView.Adapter<*>,
    val position: Int,
    val kind: Int,
) : View.OnClickListener {

    /**
     * The owner cast must match kind, or it throws ClassCastException; position is the one
     * captured when the listener was built.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = owner as SearchFaqAdapter
                adapter.context.startActivity(
                    Intent(
                        adapter.context,
                        FAQWebViewActivity::class.java
                    ).putExtra("html_link", (adapter.items[position] as Question).htmlLink)
                )
            }

            1 -> {
                val adapter = owner as LahzaAdapter
                adapter.listener
                    ?.onSelected(adapter.items[position])
            }

            else -> {
                val adapter = owner as TransferAdapter
                adapter.listener
                    ?.onSelected(adapter.items[position])
            }
        }
    }
}
