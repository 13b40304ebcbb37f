/*
 * Handles three button actions on the card detail screen, chosen by the action code fixed at
 * construction: 0 asks the server for the card number, 1 opens the card info screen, and any other
 * code shows a dialog to freeze or unfreeze the card. Each branch reads the activity's itemCards
 * and, where it needs it, cardType, and throws UninitializedPropertyAccessException if either is
 * still null. The network call is queued asynchronously after the progress indicator is shown, and
 * a callback class nested in CardDetailActivity receives the reply.
 */
package oc;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.data.remote.models.cards.RequestInfoCard;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.cards.detail.CardInfoActivity;

import data.local.TokenUtil;
import api.ApiService;
import api.ClientFactory;
import app.payments.CryptoUtils;
import utils.ViewUtils;

/**
 * Keeps no state beyond the two final fields, so each instance is bound to one activity and one
 * action for its whole life.
 */
public final class CardActionsClickListener implements View.OnClickListener {
    /**
     * 0 and 1 select the first two branches; every other value, negatives included, falls to the
     * freeze/unfreeze dialog.
     */
    public final int action;
    public final CardDetailActivity activity;

    public CardActionsClickListener(CardDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CardDetailActivity activity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Creates the shared ViewUtils instance on first use, before showProgress is
                // called.
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                ViewUtils.showProgress(activity);
                ItemCards itemCards = activity.itemCards;
                if (itemCards != null) {
                    // The signed text is the card hash followed directly by the device id with no
                    // separator, e.g. hash "ab" and id "12" sign "ab12"; the result goes to
                    // ClientFactory for the client built for this one request.
                    String signature = CryptoUtils.sign(itemCards.getCardHash() + TokenUtil.getDeviceId(activity));
                    ApiService apiService = new ClientFactory(activity, signature).createClient().create(ApiService.class);
                    String cardType = activity.cardType;
                    if (cardType != null) {
                        ItemCards requestedCard = activity.itemCards;
                        if (requestedCard != null) {
                            // enqueue returns at once, so onClick ends with the progress indicator
                            // showing and CardPanCallback handles the reply later.
                            apiService.getCardPan(cardType, new RequestInfoCard(requestedCard.getCardHash())).enqueue(new CardDetailActivity.CardPanCallback(activity));
                        } else {
                            // throwUninitializedPropertyAccessException always throws, so the
                            // throw null after it never runs.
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
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ItemCards infoCard = activity.itemCards;
                if (infoCard != null) {
                    String cardHash = infoCard.getCardHash();
                    String infoCardType = activity.cardType;
                    if (infoCardType != null) {
                        // A null card hash throws here, before any Intent is built, instead of
                        // opening the info screen without one.
                        Intrinsics.checkNotNullParameter(cardHash, "cardHash");
                        Intent intent = new Intent(activity, CardInfoActivity.class);
                        intent.putExtra("card_hash", cardHash);
                        intent.putExtra("card_type", infoCardType);
                        activity.startActivity(intent);
                        // The break sits inside the branch and both else arms throw, so case 1
                        // never falls through to the freeze dialog.
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("cardType");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ItemCards currentCard = activity.itemCards;
                if (currentCard != null) {
                    // The requested status is the opposite of the current one: ATTACHED becomes
                    // BLOCKED, and any other status, null included, becomes ATTACHED.
                    String newStatus = Intrinsics.areEqual(currentCard.getStatus(), "ATTACHED") ? "BLOCKED" : "ATTACHED";
                    ItemCards questionCard = activity.itemCards;
                    if (questionCard != null) {
                        String question = Intrinsics.areEqual(questionCard.getStatus(), "ATTACHED") ? activity.getString(R.string.cards_detail_sure_want_to_freeze_title) : activity.getString(R.string.cards_detail_sure_want_to_defreeze_title);
                        Intrinsics.checkNotNullExpressionValue(question, "if (itemCards.status == \u2026e_want_to_defreeze_title)");
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        ItemCards dialogCard = activity.itemCards;
                        if (dialogCard != null) {
                            // Only the freeze dialog gets a title plus a description; the unfreeze
                            // dialog shows the question as its message alone.
                            if (Intrinsics.areEqual(dialogCard.getStatus(), "ATTACHED")) {
                                builder.setTitle(question).setMessage(activity.getString(R.string.cards_detail_sure_freeze_description));
                            } else {
                                builder.setMessage(question);
                            }
                            // Yes passes the already flipped status to CardStatusChangeListener,
                            // which sends the change; Cancel only dismisses.
                            builder.setPositiveButton(activity.getResources().getString(R.string.all_yes), new CardStatusChangeListener(activity, newStatus));
                            builder.setNegativeButton(activity.getResources().getString(R.string.title_cancel), new DismissDialogListener(0));
                            builder.show();
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                    throw null;
                }
        }
    }
}
