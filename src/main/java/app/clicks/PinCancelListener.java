/*
 * Reacts to the dialog being cancelled rather than answered by hiding the fingerprint block in the
 * PIN screen's layout.
 */
package app.clicks;

import android.content.DialogInterface;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.auth.PinActivity;
import databinding.PinActivityBinding;

public final class PinCancelListener implements DialogInterface.OnCancelListener {
    public final PinActivity activity;

    public PinCancelListener(PinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        PinActivityBinding binding = activity.binding;
        // INVISIBLE keeps the block's layout space, so surrounding views do not shift. If binding
        // is unset, UninitializedPropertyAccessException is thrown instead.
        if (binding != null) {
            binding.llb.setVisibility(View.INVISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
