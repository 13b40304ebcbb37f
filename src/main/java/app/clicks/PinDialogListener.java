/*
 * Handles the PIN screen's dialog buttons. Action 0 closes the dialog and hides the fingerprint
 * block. Any other action logs the user out: it deletes stored tokens and starts the OTP screen in
 * a fresh task.
 */
package app.clicks;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.auth.OtpActivity;
import tj.humo.transfer.ui.auth.PinActivity;
import data.local.TokenUtil;
import databinding.PinActivityBinding;

public final class PinDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PinActivity activity;

    public PinDialogListener(PinActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                // Hide the fingerprint block
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                PinActivityBinding binding = activity.binding;
                if (binding != null) {
                    // This is the same visibility change as PinCancelListener makes, so pressing
                    // this button and cancelling the dialog leave the screen in the same state.
                    binding.llb.setVisibility(View.INVISIBLE);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            default: {
                // Clear stored tokens and restart from the OTP screen
                Intrinsics.checkNotNullParameter(activity, "this$0");
                dialog.dismiss();
                // Tokens are deleted before the new screen starts, so the OTP flow begins with no
                // stored credentials.
                TokenUtil.deleteTokens(activity);
                Intent intent = new Intent(activity, OtpActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the current task,
                // including this PIN screen, so Back cannot return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                return;
            }
        }
    }
}
