/*
 * Shows one of two confirmation dialogs from the card detail screen, chosen by action code: 0 asks
 * whether to change the card PIN, and any other code asks whether to remove the card. Confirming
 * hands control to ConfirmDialogListener with action 0 or to DialogActionListener with code 2;
 * cancelling only dismisses.
 */
package oc;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.clicks.DialogActionListener;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;

public final class CardDetailDialogClickListener implements View.OnClickListener {
    public final int action;
    public final CardDetailActivity activity;

    public CardDetailDialogClickListener(CardDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CardDetailActivity activity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.cards_detail_change_pin_code_title));
                builder.setMessage(activity.getResources().getString(R.string.cards_detail_change_pin_code_text));
                // OK leads to ConfirmDialogListener action 0, which sends the signed PIN change
                // request for this activity's card.
                builder.setPositiveButton(activity.getResources().getString(R.string.title_ok), new ConfirmDialogListener(0, activity));
                // This cancel button uses app.clicks.DismissDialogListener, a different class from
                // the oc one used by the remove dialog below.
                builder.setNegativeButton(activity.getResources().getString(R.string.title_cancel), new app.clicks.DismissDialogListener(2));
                builder.show();
                break;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AlertDialog.Builder removeDialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.cards_detail_text_you_want_to_remove_the_card)).setMessage(activity.getString(R.string.cards_detail_unattach_card_description));
                // Code 2 selects which behaviour DialogActionListener runs when Yes is pressed on
                // the remove dialog.
                DialogActionListener dialogActionListener = new DialogActionListener(2, activity);
                removeDialog.setPositiveButton(activity.getString(R.string.all_yes), dialogActionListener).setNegativeButton(activity.getString(R.string.title_cancel), new DismissDialogListener(2)).show();
                break;
        }
    }
}
