/*
 * Dialog button listener that only closes its dialog. Codes 0 through 5 and any other value all
 * run the same dismiss call, so the code given at construction does not change behaviour.
 */
package app.clicks;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Read only to pick among identical branches.
     */
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                return;
            case 3:
                dialog.dismiss();
                return;
            case 4:
                dialog.dismiss();
                return;
            case 5:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
        }
    }
}
