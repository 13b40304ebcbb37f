package app.transfer.lahza;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.payments.lahza.PayTypeDialogFragment;

/**
 * Runs from onShow, after the dialog has been shown, to size and open its bottom sheet.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final PayTypeDialogFragment fragment;

    /**
     * Only a BottomSheetDialog is accepted, so the cast in onShow always succeeds even though the
     * field is typed Dialog.
     */
    public BottomSheetShowListener(BottomSheetDialog dialog, PayTypeDialogFragment fragment) {
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The stored dialog is used; the dialogInterface argument is ignored.
        Dialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        PayTypeDialogFragment payTypeDialogFragment = this.fragment;
        Intrinsics.checkNotNullParameter(payTypeDialogFragment, "this$0");
        int sheetId = R.id.design_bottom_sheet;
        Object bottomSheet = ((BottomSheetDialog) dialog).findViewById(sheetId);
        // Throws NullPointerException if the dialog has no design_bottom_sheet view.
        Intrinsics.checkNotNull(bottomSheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) bottomSheet);
        // The height passed below is the display height in pixels, e.g. 2400 on a 1080×2400
        // portrait screen.
        Intrinsics.checkNotNullExpressionValue(behavior, "from<FrameLayout?>(bottomSheet!!)");
        // Open the sheet expanded to the full screen height
        behavior.setPeekHeight(payTypeDialogFragment.getResources().getDisplayMetrics().heightPixels);
        behavior.setState(3);
    }
}
