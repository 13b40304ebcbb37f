/*
 * Resets the card number field's outline to its normal stroke color whenever the delete key
 * reaches the watched view. It reads the field through the host activity's view binding, so the
 * binding must already be set.
 */
package app.transfer.callbacks;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import databinding.ActivityTransferToTjBinding;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;

public final class BackspaceErrorClearListener implements View.OnKeyListener {
    public final TransferToTJActivity activity;

    public BackspaceErrorClearListener(TransferToTJActivity transferToTJActivity) {
        this.activity = transferToTJActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        TransferToTJActivity transferToTJActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToTJActivity, "this$0");
        // The delete (backspace) key restores the normal stroke color of the card number field
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            ActivityTransferToTjBinding binding = transferToTJActivity.binding;
            // An unset binding throws instead of silently skipping the color reset.
            if (binding == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.textFieldCard.setBoxStrokeColorStateList(ContextCompat.getColorStateList(transferToTJActivity, R.color.box_stroke_color));
        }
        // Returning false leaves the key event unconsumed, so the field still deletes the
        // character. The listener sees both the down and up events, and the reset is harmless when
        // repeated.
        return false;
    }
}
