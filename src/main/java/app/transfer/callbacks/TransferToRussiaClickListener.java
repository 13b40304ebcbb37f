/*
 * Handles two clicks on the Russia transfer screen, chosen by an action code. Action 0 closes the
 * screen. Any other value opens a PayTypeDialog with the activity's item list and its currently
 * selected card. When no card is selected, the click does nothing.
 */
package app.transfer.callbacks;

import android.view.View;

import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog;
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;

public final class TransferToRussiaClickListener implements View.OnClickListener {

    /**
     * Fixed at construction: 0 closes the screen, and any other value opens the pay-type picker.
     */
    public final int action;
    public final TransferToRussiaActivity activity;

    public TransferToRussiaClickListener(TransferToRussiaActivity transferToRussiaActivity, int action) {
        this.action = action;
        this.activity = transferToRussiaActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TransferToRussiaActivity transferToRussiaActivity = this.activity;
        switch (action) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                transferToRussiaActivity.finish();
                return;
            }
            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                ItemPayTypeDialog itemPayTypeDialog = transferToRussiaActivity.selectedCard;
                // A null selectedCard means no card has been chosen yet, so no dialog is shown.
                if (itemPayTypeDialog != null) {
                    // The dialog gets the activity's full item list and the current selection, and
                    // is shown under the given fragment tag.
                    new PayTypeDialog(transferToRussiaActivity.itemList, itemPayTypeDialog, "transfer_to_russia").show(transferToRussiaActivity.getSupportFragmentManager(), "showing PayTypeFragmentDialog");
                    return;
                }
                return;
            }
        }
    }
}
