package oc;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import tj.humo.transfer.ui.cards.detail.CardDetailActivity;
import tj.humo.transfer.ui.home.notification.NotificationsActivity;

/**
 * Shared dismiss-only dialog button; all action codes close the dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                int i12 = CardDetailActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                break;
            case 1:
                int i22 = CardDetailActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                break;
            case 2:
                int i32 = CardDetailActivity.DEFAULT_FLAG;
                dialogInterface.dismiss();
                break;
            case 3:
                // Only code 3 tolerates a null dialog; every other code calls dismiss directly and
                // throws on null.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                break;
            case 4:
                dialogInterface.dismiss();
                break;
            case 5:
                // Reads the static recyclerView without using it; only the dismiss has an effect.
                RecyclerView recyclerView = NotificationsActivity.recyclerView;
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
