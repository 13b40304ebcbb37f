/*
 * Sends a card status change after the user confirms the freeze or unfreeze dialog. It shows
 * progress, signs the card hash, the target status and the device id, builds a client with that
 * signature and queues the request for the activity's card type. StatusUpdateCallback receives the
 * reply together with the requested status. It throws UninitializedPropertyAccessException if
 * itemCards or cardType is unset when the button is pressed.
 */
package oc;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import data.local.TokenUtil;
import api.ApiService;
import api.ClientFactory;
import app.payments.CryptoUtils;
import utils.ViewUtils;

import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.data.remote.models.cards.RequestChangeCardStatus;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;

public final class CardStatusChangeListener implements DialogInterface.OnClickListener {
    public final CardDetailActivity activity;
    /**
     * The status to set, already flipped by CardActionsClickListener: BLOCKED to freeze, ATTACHED
     * to unfreeze.
     */
    public final String status;

    public CardStatusChangeListener(CardDetailActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        CardDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String status = this.status;
        // A null status throws here, before progress is shown or any request is built.
        Intrinsics.checkNotNullParameter(status, "$status");
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.showProgress(activity);
        ItemCards itemCards = activity.itemCards;
        if (itemCards != null) {
            // Joins hash, status and device id with no separator, e.g. hash "ab", status BLOCKED
            // and id "12" give "abBLOCKED12"; the status is part of the signed text here, unlike
            // in the card number request.
            String signature = CryptoUtils.sign(itemCards.getCardHash() + status + TokenUtil.getDeviceId(activity));
            ApiService apiService = new ClientFactory(activity, signature).createClient().create(ApiService.class);
            String cardType = activity.cardType;
            if (cardType != null) {
                ItemCards requestedCard = activity.itemCards;
                if (requestedCard != null) {
                    apiService.changeCardStatus(cardType, new RequestChangeCardStatus(requestedCard.getCardHash(), status)).enqueue(new CardDetailActivity.StatusUpdateCallback(activity, status));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("cardType");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("itemCards");
            throw null;
        }
    }
}
