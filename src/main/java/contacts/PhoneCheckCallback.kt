/*
 * Fills LahzaPaymentFragment's confirm container from a phone-check reply. On failure, the base
 * class shows a toast, the shimmering imgHasHumoCard is stopped and hidden, the layout is reset
 * and resultCallback gets false. While the fragment is added, a successful body becomes either one
 * no-cards view or, for each returned group, a header followed by one clickable row per service.
 * Unsuccessful responses are logged and passed to the base class, and afterwards the shimmer is
 * stopped and hidden.
 */
package contacts

import android.util.Log
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import api.ErrorToastCallback
import databinding.TvHeaderViewBinding
import common.ui.loadServerImage
import oc.MultiActionClickListener
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.ItemUserPhoneCheck
import utils.ViewUtils

/**
 * hideLoader is passed as false, so the base onFailure leaves the shared loader alone and only
 * shows the toast.
 */
class PhoneCheckCallback(
    val fragment: LahzaPaymentFragment,
    val phoneNumber: String,
    val contactId: Long,
    val contactName: String,
    context: Context
) : ErrorToastCallback<List<ItemUserPhoneCheck>>(context, false) {
    override fun onFailure(call: Call<List<ItemUserPhoneCheck>>, t: Throwable) {
        // The base toast comes first. If confirmBinding is null, the shimmer calls are skipped,
        // but resetLayout and the false result still run.
        super.onFailure(call, t)
        with(fragment) {
            confirmBinding?.imgHasHumoCard?.stopShimmer()
            confirmBinding?.imgHasHumoCard?.visibility = View.GONE
            resetLayout()
            resultCallback?.onResult(false)
        }
        Log.d("TAG_Call", "onFailure: ${t.message}")
    }

    override fun onResponse(
        call: Call<List<ItemUserPhoneCheck>>,
        response: Response<List<ItemUserPhoneCheck>>,
    ) {
        with(fragment) {
            // A successful status with a null body adds nothing; only the shimmer is stopped
            // below.
            if (response.isSuccessful) {
                response
                    .body()
                    ?.also { list ->
                        if (isAdded) {
                            // An empty list means no groups, so a single no-cards view is shown,
                            // and its btnTransfer button gets a MultiActionClickListener carrying
                            // the fragment, 2 and the phone number.
                            if (list.isEmpty()) {
                                val noCardsView =
                                    layoutInflater.inflate(R.layout.card_view_no_cards_humo, null, false)
                                noCardsView
                                    .findViewById<View>(R.id.btnTransfer).setOnClickListener(
                                        MultiActionClickListener(
                                            fragment,
                                            2,
                                            phoneNumber
                                        ),
                                    )
                                confirmBinding?.container?.addView(noCardsView)
                            } else {
                                list.forEach { itemUserPhoneCheck ->
                                    /*Title*/
                                    val headerView = layoutInflater.inflate(R.layout.tv_header_view, null, false)
                                        ?: throw NullPointerException("rootView")
                                    // The header layout's root must itself be a TextView; the
                                    // title is written to it, and the binding's tvCardTitle is
                                    // what is added to the container.
                                    val headerText = headerView as TextView
                                    with(TvHeaderViewBinding.bind(headerText)) {
                                        headerText.text = itemUserPhoneCheck.title
                                        confirmBinding?.container?.addView(tvCardTitle)
                                    }
                                    /*ServiceList*/
                                    itemUserPhoneCheck.serviceList.forEach { cards ->
                                        val itemView =
                                            layoutInflater.inflate(R.layout.item_phone_pre_check, null, false)
                                        // Each lookup records its ID so that a missing view can be reported
                                        var missingId = R.id.imgCards
                                        val imgCards = ViewUtils.findChildViewById(itemView, R.id.imgCards) as ImageView?
                                        if (imgCards != null) {
                                            // The row's root must be a RelativeLayout, since it is
                                            // both added to the container and made clickable.
                                            val root = itemView as RelativeLayout
                                            val tvCardsName =
                                                ViewUtils.findChildViewById(itemView, R.id.tvCardsName) as TextView?
                                            if (tvCardsName != null) {
                                                val tvPhoneNumber =
                                                    ViewUtils.findChildViewById(itemView, R.id.tvPhoneNumber) as TextView?
                                                if (tvPhoneNumber != null) {
                                                    loadServerImage(imgCards, cards.imageName)
                                                    tvCardsName.text = cards.title
                                                    // The subtitle line is shown only for a non-empty
                                                    // subtitle; otherwise it keeps the visibility set in
                                                    // the layout.
                                                    if (cards.subtitle.isNotEmpty()) {
                                                        tvPhoneNumber.visibility = View.VISIBLE
                                                        tvPhoneNumber.text = cards.subtitle
                                                    }
                                                    confirmBinding?.container?.addView(root)
                                                    val noCardsView = layoutInflater.inflate(
                                                        R.layout.card_view_no_cards_humo,
                                                        null,
                                                        false
                                                    )
                                                    if (itemUserPhoneCheck.transType == "transfer_to_km" && itemUserPhoneCheck.serviceList.isEmpty()) {
                                                        confirmBinding?.container?.addView(noCardsView)
                                                    }
                                                    // The click listener carries the group, the chosen
                                                    // service and the contact id and name.
                                                    root
                                                        .setOnClickListener(
                                                            ServiceClickListener(
                                                                itemUserPhoneCheck,
                                                                fragment,
                                                                cards,
                                                                contactId,
                                                                contactName
                                                            )
                                                        )
                                                    // The label resolves to the inner serviceList
                                                    // forEach, so this ends only the current service and
                                                    // skips the throw below; the next service is then
                                                    // handled.
                                                    return@forEach
                                                }
                                                // Reached only when tvPhoneNumber was null, so the
                                                // error names it; when imgCards is null, missingId
                                                // keeps its first value.
                                                missingId = R.id.tvPhoneNumber
                                            } else {
                                                missingId = R.id.tvCardsName
                                            }
                                        }
                                        // A missing view aborts the whole response with
                                        // NullPointerException. Rows added before it stay in the
                                        // container, and the shimmer stop at the end is skipped.
                                        val resourceName = itemView.resources.getResourceName(missingId)
                                        throw NullPointerException("Missing required view with ID: " + resourceName)
                                    }
                                }
                            }
                        }
                    }
            } else {
                // A non-2xx status is logged with the raw HTTP message and then passed to the base
                // onResponse for ErrorMessages.showError.
                Log.d("TAG_Call", "onFailure: ${response.raw().message}")
                super.onResponse(call, response)
            }
            // This runs for every handled reply, whether successful or not and whether or not the
            // fragment is added, so the placeholder stops shimmering once a reply is processed.
            confirmBinding?.imgHasHumoCard?.stopShimmer()
            confirmBinding?.imgHasHumoCard?.visibility = View.GONE
        }
    }
}
