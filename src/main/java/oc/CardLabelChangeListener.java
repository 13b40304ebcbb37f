/*
 * Handles the edit button of the rename dialog: it closes the dialog, reads the label typed into
 * the given field and, if it is not blank, sends it to the server with the card's id. A blank
 * label shows a toast asking for a name instead. The reply goes to LabelUpdateCallback together
 * with the new label.
 */
package oc;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import api.ApiService;
import api.ClientFactory;
import common.ui.CommonUtilsKt;
import utils.ViewUtils;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.data.remote.models.cards.RequestChangeCardLabel;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;

public final class CardLabelChangeListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final CardDetailActivity activity;

    public CardLabelChangeListener(EditText editText, CardDetailActivity cardDetailActivity) {
        this.input = editText;
        this.activity = cardDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String hint;
        CardDetailActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The dialog is dismissed first, so it closes whether or not the label is accepted; for a
        // blank name the toast appears with the dialog already gone.
        dialogInterface.dismiss();
        String label = this.input.getText().toString();
        // isBlank treats empty text and whitespace-only text alike, e.g. "   " goes to the toast;
        // a non-blank label is sent exactly as typed, surrounding spaces included.
        if (!StringsKt.isBlank(label)) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            ViewUtils.showProgress(activity);
            // No signature is computed for this request, and the card is identified by getCardId
            // rather than by its hash.
            ApiService apiService = new ClientFactory(activity, "").createClient().create(ApiService.class);
            ItemCards itemCards = activity.itemCards;
            if (itemCards != null) {
                apiService.changeCardLabel(new RequestChangeCardLabel(label, itemCards.getCardId())).enqueue(new CardDetailActivity.LabelUpdateCallback(activity, label));
                // return skips the toast below, which is reached only for a blank label.
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("itemCards");
                throw null;
            }
        }
        hint = activity.getString(R.string.cards_come_up_with_a_name_for_the_card);
        Intrinsics.checkNotNullExpressionValue(hint, "getString(R.string.cards\u2026with_a_name_for_the_card)");
        CommonUtilsKt.showToast(activity, hint);
    }
}
