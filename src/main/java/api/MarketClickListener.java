package api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog button handler that sends the user to the app's store listing and then closes the host
 * activity; the context must be an Activity or the cast after startActivity fails.
 */
public final class MarketClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int mode;

    public MarketClickListener(Context ctx, int mode) {
        this.mode = mode;
        this.context = ctx;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Context ctx = this.context;
        // Both modes open the app's store page and close the activity
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(ctx, "$ctx");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));
                ctx.startActivity(intent);
                ((Activity) ctx).finish();
                return;
            }
            default: {
                // The default branch repeats case 0 exactly, so any mode value gives the same
                // result.
                Intrinsics.checkNotNullParameter(ctx, "$ctx");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + ctx.getPackageName()));
                ctx.startActivity(intent);
                ((Activity) ctx).finish();
                return;
            }
        }
    }
}
