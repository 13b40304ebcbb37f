/*
 * Serves five unrelated click handlers through one class, choosing by action code and casting
 * target and payload to the types that code expects. Code 0 copies a card info value, 1 passes a
 * country to the adapter's click function, 2 opens LahzaActivity for an account and closes the
 * fragment, and 3 and any other code close a dialog and finish a transfer screen. A target or
 * payload of the wrong type throws ClassCastException at the cast.
 */
package oc;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import contacts.LahzaPaymentFragment;
import databinding.CardInfoBinding;
import common.ui.CommonUtilsKt;
import app.adapters.CountryAdapter;
import callback.ResultCallback;

import tj.humo.transfer.data.remote.models.transfer.CountriesResponse;
import tj.humo.transfer.ui.cards.detail.CardInfoActivity;
import tj.humo.transfer.ui.payments.lahza.LahzaActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int action;
    /**
     * In cases 0 to 2 target is the screen or adapter acted on; in case 3 and the default branch
     * target is the dialog and payload is the activity.
     */
    public final Object target;
    public final Object payload;

    /**
     * Takes target before action, unlike ConfirmDialogListener, which takes the action first.
     */
    public MultiActionClickListener(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CardInfoActivity activity = (CardInfoActivity) target;
                Pair<?, ?> item = (Pair<?, ?>) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                // Same copy as CopyItemLongClickListener; a second element that is not a String
                // throws ClassCastException.
                String text = (String) item.getSecond();
                CardInfoBinding binding = activity.binding;
                if (binding != null) {
                    CoordinatorLayout root = binding.getRoot();
                    Intrinsics.checkNotNullExpressionValue(root, "binding.root");
                    CommonUtilsKt.copyToClipboard(activity, text, root);
                    // return does the work of break here, keeping case 0 out of case 1.
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 1:
                CountryAdapter adapter = (CountryAdapter) target;
                CountriesResponse itemModel = (CountriesResponse) payload;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(itemModel, "$item");
                // Calls the adapter's country click function with the tapped country.
                adapter.getOnCountryClick().invoke(itemModel);
                break;
            case 2:
                LahzaPaymentFragment fragment = (LahzaPaymentFragment) target;
                String account = (String) payload;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // The account is carried in the extra named account.
                fragment.startActivity(new Intent(fragment.requireContext(), LahzaActivity.class)
                        .putExtra("account", account)
                );
                // resultCallback is optional; when it is set it receives true after startActivity
                // is called, and the fragment is dismissed in either case.
                ResultCallback<Boolean> resultCallback = fragment.resultCallback;
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
                fragment.dismiss();
                break;
            case 3:
                Dialog russiaDialog = (Dialog) target;
                TransferToRussiaActivity transferToRussiaActivity = (TransferToRussiaActivity) payload;
                Intrinsics.checkNotNullParameter(russiaDialog, "$dialog");
                Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                // The dialog is dismissed before finish so that its window is not left attached to
                // an activity that is finishing.
                russiaDialog.dismiss();
                transferToRussiaActivity.finish();
                break;
            default:
                Dialog dialog = (Dialog) target;
                TransferToTJActivity transferToTJActivity = (TransferToTJActivity) payload;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(transferToTJActivity, "this$0");
                dialog.dismiss();
                transferToTJActivity.finish();
                break;
        }
    }
}
