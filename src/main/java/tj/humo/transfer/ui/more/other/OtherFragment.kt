/*
 * The Other screen under More. onCreateView sends the back arrow and the legal row to
 * OtherClickListener, share to ClickHandler and rate to ClickDispatcher, each with its code.
 * LegalDocument, LinkTextMapper and SheetSelectionListener serve a picker of legal documents: the
 * mapper turns each document into a titled row, and the listener opens the picked one in
 * WebActivity. The binding is set in onCreateView and cleared in onDestroyView.
 */
package tj.humo.transfer.ui.more.other

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.click.ClickHandler
import app.ui.settings.OtherClickListener
import callback.ResultCallback
import databinding.FragmentOtherBinding
import tj.humo.phoenix.widget.DefaultListItemView
import tj.humo.phoenix.widget.DefaultPickerSheet
import tj.humo.transfer.ui.more.WebActivity
import ui.click.ClickDispatcher
import ui.list.MappedListAdapter

/** Share the app (ClickHandler 12), rate it (ClickDispatcher 23), legal documents (OtherClickListener 1). */
class OtherFragment : Fragment() {

    companion object {
        const val DEFAULT_INDEX = 0
        const val initMarker = 0
    }

    /** A legal document: its title and the address of its text. */
    data class LegalDocument(val title: String, val url: String)

    /**
     * Each document becomes a row with its title, an arrow, no subtitle and no icon.
     */
    class LinkTextMapper : MappedListAdapter.ItemMapper<LegalDocument> {
        override fun map(item: LegalDocument) = MappedListAdapter.Entity(
            title = item.title, subtitle = "", showArrow = true, iconType = DefaultListItemView.IconType.NONE
        )
    }

    /** Opens the chosen document in WebActivity. */
    class SheetSelectionListener(private val sheet: DefaultPickerSheet<LegalDocument>) : ResultCallback<LegalDocument?> {
        /**
         * A null result opens nothing.
         */
        override fun onResult(result: LegalDocument?) {
            result ?: return
            // The sheet's own context is used, so the sheet must still be attached when the result
            // arrives; requireContext throws otherwise.
            val context = sheet.requireContext()
            // The extra keys match the ones WebActivity reads for its address and toolbar title.
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra("web_url", result.url)
                    .putExtra("web_title", result.title)
            )
        }
    }

    var binding: FragmentOtherBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOtherBinding.inflate(inflater, container, false)
        binding!!.toolbar.setNavigationOnClickListener(OtherClickListener(this, 0))
        binding!!.itemShare.setOnClickListener(ClickHandler(12, this))
        binding!!.itemRate.setOnClickListener(ClickDispatcher(23, this))
        binding!!.itemLegal.setOnClickListener(OtherClickListener(this, 1))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
