/*
 * Handles taps on the auth-block screen using an action code fixed when the listener is built.
 * Code 0 closes the hosting activity. Every other code opens the phone dialer with the support
 * number filled in, and the user still has to place the call.
 */
package app.clicks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.auth.AuthBlockActivity;

public final class AuthBlockClickListener implements View.OnClickListener {
    public final int action;
    public final AuthBlockActivity activity;

    public AuthBlockClickListener(AuthBlockActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is matched, so any other value, negatives included, falls through to the dialer
        // branch.
        switch (action) {
            case 0: {
                // Close the screen
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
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
