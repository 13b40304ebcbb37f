/*
 * Handles taps on the cannot-login screen. Action 0 finishes the activity. Any other action sends
 * the user to support, preferring the Telegram app and falling back to the phone dialer when that
 * app is not available.
 */
package app.clicks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.auth.CannotLoginActivity;

public final class CannotLoginClickListener implements View.OnClickListener {
    public final int action;
    public final CannotLoginActivity activity;

    public CannotLoginClickListener(CannotLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Close the screen
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            default: {
                // Contact support via Telegram if installed, otherwise by phone
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and a null here selects the dialer branch.
                if (activity.getPackageManager().getLaunchIntentForPackage("org.telegram.messenger") != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_support"));
                    // Setting the package makes the link open inside that app instead of a chooser
                    // or a browser.
                    intent.setPackage("org.telegram.messenger");
                    activity.startActivity(intent);
                } else {
                    // ACTION_DIAL only fills in the number, so no call permission is needed and
                    // nothing is dialed automatically.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+15555550100"));
                    activity.startActivity(intent);
                }
                return;
            }
        }
    }
}
