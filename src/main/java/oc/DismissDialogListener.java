/*
 * Closes a dialog when one of its buttons is pressed; every action code dismisses the dialog it is
 * given. Only code 3 checks the dialog for null first, so the other codes throw
 * NullPointerException when passed null.
 */
package oc;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Only selects a switch arm; since every arm dismisses, the value matters only when the dialog
     * is null.
     */
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            case 3:
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                break;
            case 4:
                dialogInterface.dismiss();
                break;
            case 5:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
