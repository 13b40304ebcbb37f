package app.clicks;

import android.content.DialogInterface;

import tj.humo.transfer.ui.auth.PinActivity;
import tj.humo.transfer.ui.cards.attach.AddCardActivity;
import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.more.settings.SettingsFragment;
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog;

/**
 * Plain close handler for several dialogs; every action code, including unknown ones, only
 * dismisses.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // The constant reads only tie each case to its screen and do not affect behaviour.
                int i = PinActivity.REQUEST_CODE;
                dialog.dismiss();
                return;
            case 1:
                int i2 = AddCardActivity.REQUEST_CODE;
                dialog.dismiss();
                return;
            case 2:
                int i3 = CardDetailActivity.DEFAULT_FLAG;
                dialog.dismiss();
                return;
            case 3:
                int i4 = SettingsFragment.DEFAULT_VALUE;
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
                int i5 = PayTypeDialog.REQUEST_CODE;
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
        }
    }
}
