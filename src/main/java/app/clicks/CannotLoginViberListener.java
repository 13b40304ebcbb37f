/*
 * Second click handler for the cannot-login screen. Action 0 contacts support through Viber when
 * its app is present, or through the dialer otherwise. Any other action goes straight to the
 * dialer. Neither branch finishes the activity, so the screen stays open underneath.
 */
package app.clicks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.auth.CannotLoginActivity;

public final class CannotLoginViberListener implements View.OnClickListener {
    public final int action;
    public final CannotLoginActivity activity;

    public CannotLoginViberListener(CannotLoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Contact support via Viber if installed, otherwise by phone
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A null launch intent means the app is absent or not launchable, so the code
                // falls back to the dialer with the support number.
                if (activity.getPackageManager().getLaunchIntentForPackage("com.viber.voip") != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("viber://contact?number=15555550101")));
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+15555550100"));
                    activity.startActivity(intent);
                }
                return;
            }
            default: {
                // Open the dialer with the support number
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+15555550100"));
                activity.startActivity(intent);
                return;
            }
        }
    }
}
