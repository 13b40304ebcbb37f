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
 * Click handler for card actions on the detail screen: 0 loads the card number, 1 opens card info,
 * any other value asks to block or unblock the card.
 */
public final class CardActionsClickListener implements View.OnClickListener {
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
                int i = CardDetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // ViewUtils is created lazily on first use; showProgress relies on this instance
                // existing.
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // The progress indicator is shown before the request; CardPanCallback is expected
                // to hide it.
                ViewUtils.showProgress(activity);
                ItemCards itemCards = activity.itemCards;
                if (itemCards != null) {
                    // The client is keyed by an encrypted string of card hash followed by device
                    // id, so requests stay bound to this card on this device.
                    String encrypt = CryptoUtils.sign(itemCards.getCardHash() + TokenUtil.getDeviceId(activity));
                    ClientFactory clientFactory = new ClientFactory(activity, encrypt);
                    ApiService apiService = (ApiService) clientFactory.createClient().create(ApiService.class);
                    String str = activity.cardType;
                    if (str != null) {
                        ItemCards itemCards2 = activity.itemCards;
                        if (itemCards2 != null) {
                            // The request goes out asynchronously; the result arrives in
                            // CardPanCallback on the activity.
                            apiService.getCardPan(str, new RequestInfoCard(itemCards2.getCardHash())).enqueue(new CardDetailActivity.CardPanCallback(activity));
                        } else {
                            // Any unset itemCards or cardType throws, so a click before the card
                            // is loaded crashes instead of sending a partial request.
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
                int i2 = CardDetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ItemCards itemCards3 = activity.itemCards;
                if (itemCards3 != null) {
                    String cardHash = itemCards3.getCardHash();
                    String str2 = activity.cardType;
                    if (str2 != null) {
                        Intrinsics.checkNotNullParameter(cardHash, "cardHash");
                        Intent intent = new Intent(activity, CardInfoActivity.class);
                        intent.putExtra("card_hash", cardHash);
                        intent.putExtra("card_type", str2);
                        activity.startActivity(intent);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("cardType");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                    throw null;
                }
            // Toggle: an ATTACHED card is asked to become BLOCKED, any other status is asked to
            // become ATTACHED.
            default:
                int i3 = CardDetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ItemCards itemCards4 = activity.itemCards;
                if (itemCards4 != null) {
                    // Only the exact status "ATTACHED" counts as active; an unknown or null status
                    // leads to an unblock request.
                    String str3 = Intrinsics.areEqual(itemCards4.getStatus(), "ATTACHED") ? "BLOCKED" : "ATTACHED";
                    ItemCards itemCards5 = activity.itemCards;
                    if (itemCards5 != null) {
                        String string = Intrinsics.areEqual(itemCards5.getStatus(), "ATTACHED") ? activity.getString(R.string.cards_detail_sure_want_to_freeze_title) : activity.getString(R.string.cards_detail_sure_want_to_defreeze_title);
                        Intrinsics.checkNotNullExpressionValue(string, "if (itemCards.status == \u2026e_want_to_defreeze_title)");
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                        ItemCards itemCards6 = activity.itemCards;
                        if (itemCards6 != null) {
                            // Freezing shows a title plus a description; unfreezing shows just a
                            // one-line message.
                            if (Intrinsics.areEqual(itemCards6.getStatus(), "ATTACHED")) {
                                builder2.setTitle(string).setMessage(activity.getString(R.string.cards_detail_sure_freeze_description));
                            } else {
                                builder2.setMessage(string);
                            }
                            // The chosen target status travels to CardStatusChangeListener, which
                            // sends it only when the user confirms.
                            builder2.setPositiveButton(activity.getResources().getString(R.string.all_yes), new CardStatusChangeListener(activity, str3));
                            builder2.setNegativeButton(activity.getResources().getString(R.string.title_cancel), new DismissDialogListener(0));
                            builder2.show();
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
