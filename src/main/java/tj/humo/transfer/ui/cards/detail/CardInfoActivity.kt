/*
 * Shows a card's details. onCreate reads card_hash and card_type, defaulting to an empty hash and
 * "km". It shows the progress bar and requests getCardInfo through a client keyed by
 * CryptoUtils.sign over the hash plus the device id. CardInfoCallback hides the progress bar on
 * every answer. It passes a successful body to showInfo, and otherwise shows the error. showInfo
 * rebuilds the rows in llItems from scratch.
 */
package tj.humo.transfer.ui.cards.detail

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import api.ApiService
import api.ClientFactory
import api.ErrorMessages
import api.ErrorToastCallback
import app.payments.CryptoUtils
import data.local.TokenUtil
import databinding.CardInfoBinding
import databinding.ItemCardInfoBinding
import oc.CopyItemLongClickListener
import oc.MultiActionClickListener
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.RequestInfoCard
import tj.humo.transfer.data.remote.models.cards.ResponseInfoCard
import ui.click.ClickDispatcher

/** A card's details (number, expiry, holder) with copy buttons. */
class CardInfoActivity : AppCompatActivity() {
    lateinit var binding: CardInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CardInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.imgBack.setOnClickListener(ClickDispatcher(12, this))

        // A missing card_hash is sent as an empty string, both in the key and in the request.
        val cardHash = intent.getStringExtra("card_hash") ?: ""
        val cardType = intent.getStringExtra("card_type") ?: "km"
        binding.progressBar.visibility = View.VISIBLE
        ClientFactory(this, CryptoUtils.sign(cardHash + TokenUtil.getDeviceId(this)))
            .createClient().create(ApiService::class.java)
            .getCardInfo(cardType, RequestInfoCard(cardHash))
            .enqueue(CardInfoCallback(this))
    }

    /** One row per filled field: a label and the value that a click or long press copies. */
    fun showInfo(info: ResponseInfoCard) {
        // Eight label and value pairs, in the order they appear on screen.
        val rows = listOf(
            Pair(getString(R.string.cards_info_client_name), info.clientName),
            Pair(getString(R.string.cards_info_pan), info.pan),
            Pair(getString(R.string.cards_info_exp_date), info.expDate),
            Pair(getString(R.string.cards_info_account_number), info.accountNumber),
            Pair(getString(R.string.cards_info_client_inn), info.clientInn),
            Pair(getString(R.string.cards_info_bank), info.bank),
            Pair(getString(R.string.cards_info_bank_receiver), info.bankReceiver),
            Pair(getString(R.string.cards_info_bic), info.bic),
        )
        // Old rows are removed so that another call does not add them twice.
        binding.llItems.removeAllViews()
        // The server leaves missing fields empty
        for (pair in rows.filter { it.second.isNotEmpty() }) {
            // attachToParent is true, so inflating already adds the row to llItems.
            val row = ItemCardInfoBinding.inflate(layoutInflater, binding.llItems, true)
            row.tvTitle.text = pair.first
            row.tvValue.text = pair.second
            // Each listener gets its own pair, so every row acts on its own label and value.
            row.root.setOnClickListener(MultiActionClickListener(this, 0, pair))
            row.root.setOnLongClickListener(CopyItemLongClickListener(this, pair))
        }
    }

    class CardInfoCallback(private val activity: CardInfoActivity) :
        ErrorToastCallback<ResponseInfoCard>(activity, false) {
        override fun onResponse(call: Call<ResponseInfoCard>, response: Response<ResponseInfoCard>) {
            // The progress bar is hidden before the branch, so it disappears on errors as well.
            activity.binding.progressBar.visibility = View.GONE
            if (response.isSuccessful) {
                // A null body is replaced by a default ResponseInfoCard, and its empty fields are
                // filtered out by showInfo.
                activity.showInfo(response.body() ?: ResponseInfoCard())
            } else {
                ErrorMessages.showError(activity, response, false)
            }
        }

        override fun onFailure(call: Call<ResponseInfoCard>, t: Throwable) {
            activity.binding.progressBar.visibility = View.GONE
            // The progress bar is hidden first, and the failure is then handed to
            // ErrorToastCallback's handling.
            super.onFailure(call, t)
        }
    }

    companion object {
        const val FLAG: Int = 0
    }
}
