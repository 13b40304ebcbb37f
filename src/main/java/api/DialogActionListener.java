/*
 * Routes a dialog button click to one of four actions chosen by the mode given at construction.
 * The target is cast to the type that mode expects. Mode 0 closes the dialog and finishes the
 * activity's task affinity, and mode 1 hands the click to AddCardActivity. Mode 2 deletes stored
 * tokens and restarts at the OTP screen. Any other mode launches the read-contacts permission
 * request.
 */
package api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import contacts.ContactsBottomSheet;
import data.local.TokenUtil;
import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.ui.auth.OtpActivity;
import tj.humo.transfer.ui.cards.attach.AddCardActivity;
import tj.humo.transfer.ui.more.settings.SettingsFragment;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    /**
     * Picks the branch in onClick; any value other than 0, 1 or 2 falls to the contacts branch, so
     * target must then be a ContactsBottomSheet.
     */
    public  final int mode;
    public  final Object target;

    public DialogActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = this.target;

        switch (mode) {
            case 0:
                // Mode 0 needs a Context that is also an Activity, or the cast on the
                // finishAffinity line throws ClassCastException.
                Context ctx = (Context) obj;
                Intrinsics.checkNotNullParameter(ctx, "$ctx");

                dialog.dismiss();
                ((Activity) ctx).finishAffinity();
                return;
            case 1:
                AddCardActivity addCardActivity = (AddCardActivity) obj;
                AddCardActivity.onDialogButtonClick(addCardActivity);
                return;
            case 2:
                SettingsFragment settingsFragment = (SettingsFragment) obj;

                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                dialog.dismiss();
                // Tokens are deleted before the OTP screen starts, so the new task begins only
                // after TokenUtil.deleteTokens has run.
                TokenUtil.deleteTokens(settingsFragment.requireContext());
                Intent intent = new Intent(settingsFragment.requireContext(), OtpActivity.class);
                // The old back stack is dropped and the user cannot return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                settingsFragment.startActivity(intent);
                return;
            default:
                ContactsBottomSheet contactBottomSheetDialog = (ContactsBottomSheet) obj;
                Intrinsics.checkNotNullParameter(contactBottomSheetDialog, "this$0");

                contactBottomSheetDialog.contactPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
                return;
        }
    }
}
