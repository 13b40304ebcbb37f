/*
 * Acts as the positive button of three confirmation dialogs, picking its work by action code and
 * casting the untyped target to match. Code 0 expects a CardDetailActivity and sends a signed PIN
 * change request for its card, code 1 expects a ChangePinActivity and closes it, and any other
 * code expects a PayTypeDialog and opens the OTP screen from its context. Every branch dismisses
 * the dialog first, and a target of the wrong type throws ClassCastException at the cast.
 */
package oc;

import android.content.DialogInterface;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import data.local.TokenUtil;
import api.ApiService;
import api.ClientFactory;
import app.payments.CryptoUtils;
import utils.ViewUtils;

import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.data.remote.models.cards.RequestChangePinCard;
import tj.humo.transfer.ui.auth.OtpActivity;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.more.settings.ChangePinActivity;
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Typed as Object so that one class can serve several screens; its real type must match the
     * action code.
     */
    public final Object target;

    public ConfirmDialogListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                CardDetailActivity activity = (CardDetailActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialogInterface.dismiss();
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                ViewUtils.showProgress(activity);
                ItemCards itemCards = activity.itemCards;
                if (itemCards != null) {
                    // Signs the same input as the card number request: the card hash followed
                    // directly by the device id.
                    String signature = CryptoUtils.sign(itemCards.getCardHash() + TokenUtil.getDeviceId(activity));
                    ApiService apiService = new ClientFactory(activity, signature).createClient().create(ApiService.class);
                    ItemCards requestedCard = activity.itemCards;
                    if (requestedCard != null) {
                        // Only ErrorMessageCallback receives the reply; this branch does nothing
                        // further after queuing the request.
                        apiService.changeVisaPin(new RequestChangePinCard(requestedCard.getCardHash())).enqueue(new CardDetailActivity.ErrorMessageCallback(activity));
                        // This break keeps case 0 from running on into case 1, whose cast of a
                        // CardDetailActivity would throw.
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                    throw null;
                }
            case 1:
                ChangePinActivity changePinActivity = (ChangePinActivity) this.target;
                Intrinsics.checkNotNullParameter(changePinActivity, "this$0");
                dialogInterface.dismiss();
                changePinActivity.finish();
                break;
            default:
                PayTypeDialog payTypeDialog = (PayTypeDialog) this.target;
                Intrinsics.checkNotNullParameter(payTypeDialog, "this$0");
                dialogInterface.dismiss();
                // requireContext throws IllegalStateException if the dialog fragment is no longer
                // attached; the context is read twice, once for the Intent and once to start it.
                payTypeDialog.requireContext().startActivity(new Intent(payTypeDialog.requireContext(), OtpActivity.class));
                break;
        }
    }
}
