/*
 * Handles three more card detail buttons by action code: 0 closes the screen, 1 opens the
 * statement screen for the current card, and any other code shows a dialog for renaming the card.
 * The statement branch needs itemCards and cardType to be set and throws
 * UninitializedPropertyAccessException otherwise. The rename dialog hands its text field to
 * CardLabelChangeListener, which reads the entered label only when the edit button is pressed.
 */
package oc;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.cards.ItemCards;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.cards.detail.CardStatementActivity;

public final class CardDetailClickListener implements View.OnClickListener {
    public final int action;
    public final CardDetailActivity activity;

    public CardDetailClickListener(CardDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CardDetailActivity activity = this.activity;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The Intent is built before the checks; if either property is null it is dropped,
                // because the branch throws.
                Intent intent = new Intent(activity, CardStatementActivity.class);
                ItemCards itemCards = activity.itemCards;
                if (itemCards != null) {
                    // Uses the same extra keys, card_hash and card_type, as the launch of the card
                    // info screen.
                    intent.putExtra("card_hash", itemCards.getCardHash());
                    String cardType = activity.cardType;
                    if (cardType != null) {
                        intent.putExtra("card_type", cardType);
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
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Inflated with a null parent, since setView attaches it to the dialog; layout
                // parameters on the XML root are therefore not applied.
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_label_card, (ViewGroup) null);
                // The cast requires etCardLabel in dialog_label_card to be an EditText.
                EditText editText = (EditText) dialogView.findViewById(R.id.etCardLabel);
                builder.setView(dialogView);
                builder.setNegativeButton(activity.getString(R.string.title_cancel), new DismissDialogListener(1));
                builder.setPositiveButton(activity.getString(R.string.all_edit), new CardLabelChangeListener(editText, activity));
                // create() is used instead of show() so that the window can be adjusted before the
                // dialog appears.
                AlertDialog dialog = builder.create();
                // Focus is requested before show so that, together with the input mode set below,
                // the keyboard opens on this field.
                editText.requestFocus();
                Window window = dialog.getWindow();
                // getWindow is nullable, so the keyboard mode is skipped if there is no window.
                if (window != null) {
                    // This mode asks for the soft keyboard to be shown when the window gets focus, so
                    // the label field opens ready for typing.
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                }
                dialog.show();
                break;
        }
    }
}
