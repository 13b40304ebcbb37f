/*
 * Handles a dialog click in one of two ways, fixed by the constructor that built the listener. A
 * Context target dismisses the dialog and finishes the activity when flag is true. A
 * SettingsFragment target passes flag to setPushEnabled.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.more.settings.SettingsFragment;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    /**
     * Set only by the constructors, 0 for the Context one and 1 for the SettingsFragment one, so
     * target always has the type its branch casts to.
     */
    public  final int mode;
    public  final boolean flag;
    public  final Object target;

    public SettingsDialogListener(Context target, boolean flag) {
        this.mode = 0;
        this.flag = flag;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = this.target;

        switch (mode) {
            case 0:
                Context ctx = (Context) obj;
                Intrinsics.checkNotNullParameter(ctx, "$ctx");

                dialog.dismiss();
                if (flag) {
                    ((Activity) ctx).finish();
                    return;
                }
                return;
            default:
                // This branch leaves the dialog open; only the Context branch calls dismiss.
                SettingsFragment fragment = (SettingsFragment) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                fragment.setPushEnabled(flag);
                return;
        }
    }

    public SettingsDialogListener(SettingsFragment target, boolean flag) {
        this.mode = 1;
        this.target = target;
        this.flag = flag;
    }
}
