/*
 * Handles a button click from a dialog shown over the Russia transfer screen, in one of two ways.
 * The order of the constructor arguments sets the action code. Passing the activity first gives
 * action 0, which opens the add-card screen and then closes the dialog. Passing the dialog first
 * gives action 1, which closes the dialog and then finishes the activity.
 */
package app.transfer.callbacks;

import android.app.Dialog;
import android.view.View;

import tj.humo.transfer.ui.cards.attach.AddCardActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;

public final class AddCardDialogClickListener implements View.OnClickListener {

    /**
     * Set only by the constructors: 0 opens the add-card screen, and any other value closes the
     * dialog and the screen.
     */
    public final int action;
    public final Dialog dialog;
    public final TransferToRussiaActivity activity;

    /**
     * Dialog-first argument order gives action 1, which is handled by the default branch.
     */
    public AddCardDialogClickListener(Dialog dialog, TransferToRussiaActivity transferToRussiaActivity) {
        this.action = 1;
        this.dialog = dialog;
        this.activity = transferToRussiaActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Dialog dialog = this.dialog;
        TransferToRussiaActivity transferToRussiaActivity = this.activity;
        switch (action) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The add-card screen is started from the transfer activity before the dialog is
                // dismissed.
                transferToRussiaActivity.startActivity(AddCardActivity.Companion.newIntent(transferToRussiaActivity));
                dialog.dismiss();
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "$dialog");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                dialog.dismiss();
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a finishing window.
                transferToRussiaActivity.finish();
                return;
        }
    }

    /**
     * Activity-first argument order gives action 0, which opens the add-card screen.
     */
    public AddCardDialogClickListener(TransferToRussiaActivity transferToRussiaActivity, Dialog dialog) {
        this.action = 0;
        this.activity = transferToRussiaActivity;
        this.dialog = dialog;
    }
}
