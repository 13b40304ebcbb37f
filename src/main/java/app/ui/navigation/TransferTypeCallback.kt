package app.ui.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import api.ErrorMessages
import api.ErrorToastCallback
import app.clicks.DialogActionListener
import common.ui.showToast
import contacts.ContactsBottomSheet
import oc.DismissDialogListener
import retrofit2.Call
import retrofit2.Response
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.OperationType
import tj.humo.transfer.ui.home.ChooseTypeFragment
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import utils.ViewUtils

/**
 * Handles the operation type returned for [ChooseTypeFragment] and opens the matching transfer screen.
 */
class TransferTypeCallback(
    private val fragment: ChooseTypeFragment,
    activity: FragmentActivity,
) : ErrorToastCallback<OperationType>(activity, false) {

    override fun onFailure(call: Call<OperationType>, t: Throwable) {
        // Skipped entirely when the fragment is not added, leaving the progress indicator as it is.
        if (fragment.isAdded) {
            // Retrofit calls onFailure for network or conversion errors, not for HTTP error codes;
            // those arrive in onResponse.
            super.onFailure(call, t)
            ViewUtils.getInstance().hideProgress()
        }
    }

    override fun onResponse(
        call: Call<OperationType>,
        response: Response<OperationType>,
    ) {
        // The isAdded guard keeps getString, requireActivity and requireContext below from running
        // on a detached fragment, where the require calls throw.
        if (fragment.isAdded) {
            // Progress is hidden before any branch, so every outcome, including the early returns,
            // clears it.
            ViewUtils.getInstance().hideProgress()
            if (response.isSuccessful) {
                // A successful response with no body ends handling silently: no screen opens and
                // no toast appears.
                val operationType = response.body() ?: return
                // operType selects the screen; any value not listed falls through to the generic
                // error toast.
                when (operationType.operType) {
                    "transfer_to_km_by_number" -> {
                        val title = fragment.getString(R.string.home_transfer_type_phone_title)
                        val bottomSheet = ContactsBottomSheet().apply {
                            val bundle = Bundle().also {
                                it.putString("toolbar_title", title)
                                it.putBoolean("show_skip_button", true)
                                it.putBoolean("add_self_contact", false)
                            }
                            arguments = bundle
                            // The sheet is both host and dialog of its own listener, so a
                            // confirmed payment dismisses this same sheet.
                            listener = PhoneNumberPickListener(
                                host = this,
                                dialog = this
                            )
                        }
                        // A null tag is passed, so the sheet can't later be looked up by tag in
                        // the fragment manager.
                        bottomSheet.show(fragment.parentFragmentManager, null)
                    }

                    "visadirect" -> {
                        val intent = Intent(fragment.requireActivity(), VisaDirectPaymentActivity::class.java)
                        intent.putExtra("service_id", operationType.serviceID)
                        fragment.startActivity(intent)
                    }

                    "transfer_to_russia" -> {
                        // users without a stored access token are offered to register first
                        val preferences = fragment.requireContext().getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
                        val accessToken = preferences.getString("dh_acces_token_value", null)
                        // The check only catches an absent key: an empty stored token still yields
                        // "Acme19 " with a trailing space, which is non-empty and goes on to
                        // TransferToRussiaActivity.
                        val authToken = if (accessToken != null) "Acme19 $accessToken" else ""

                        if (authToken == "") {
                            val activity = fragment.requireActivity()

                            AlertDialog.Builder(activity).apply {
                                setMessage(fragment.getString(R.string.text_to_transfer_to_russian))
                                setPositiveButton(
                                    fragment.getString(R.string.register_now),
                                    DialogActionListener(3, fragment)
                                )
                                setNegativeButton(fragment.getString(R.string.title_cancel), DismissDialogListener(4))
                            }.show()
                            // Returning here keeps TransferToRussiaActivity from starting while
                            // the register prompt is shown.
                            return
                        }
                        val context = fragment.requireContext()
                        fragment.startActivity(Intent(context, TransferToRussiaActivity::class.java))
                    }

                    "transfer_to_km", "transfer_to_uz" -> {
                        val context = fragment.requireContext()
                        val intent = Intent(context, TransferToTJActivity::class.java)
                        // Both operation types open the same activity; the raw operType under
                        // "transfer_type" is the only thing that tells the two cases apart here.
                        intent.putExtra("transfer_type", operationType.operType)
                        fragment.startActivity(intent)
                    }

                    else -> {
                        val errorMessage = fragment.getString(R.string.all_something_went_wrong)
                        fragment.showToast(errorMessage)
                    }
                } // when
            } else {
                // Non-2xx responses don't reach onFailure in Retrofit, so their error display is
                // handled here through ErrorMessages.
                ErrorMessages.showError(fragment.requireActivity(), response, false)
            }
        }
    }
}
