/*
 * Dismisses the dialog on click and, only when flag is true, finishes every activity in the
 * current task affinity. In that case the context must be an Activity, or the cast throws.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class FinishAffinityListener implements DialogInterface.OnClickListener {

    public  final boolean flag;
    public  final Context context;

    public FinishAffinityListener(Context context, boolean flag) {
        this.flag = flag;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context ctx = context;
        Intrinsics.checkNotNullParameter(ctx, "$ctx");

        dialog.dismiss();
        boolean finishActivity = flag;
        if (finishActivity) {
            ((Activity) ctx).finishAffinity();
        }
    }
}
