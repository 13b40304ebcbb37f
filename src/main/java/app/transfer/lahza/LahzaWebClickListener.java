/*
 * Click handler for LahzaActivity chosen by a constructor integer. Type 0 opens LahzaWebActivity,
 * the same as type 1 in LahzaPayClickListener. Any other value shows PayTypeDialog with the
 * activity's pay types and its current pay-type item.
 */
package app.transfer.lahza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog;
import tj.humo.transfer.ui.payments.lahza.LahzaActivity;
import tj.humo.transfer.ui.payments.lahza.LahzaWebActivity;
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog;

public final class LahzaWebClickListener implements View.OnClickListener {
    public final int type;
    public final LahzaActivity activity;

    public LahzaWebClickListener(LahzaActivity lahzaActivity, int type) {
        this.type = type;
        this.activity = lahzaActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        LahzaActivity activity = this.activity;
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, LahzaWebActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ArrayList payTypes = activity.getPayTypes();
                // itemPayType is a late-initialized field read directly; if it is still null the
                // click throws rather than opening the dialog.
                ItemPayTypeDialog itemPayType = activity.itemPayType;
                if (itemPayType == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemPayType");
                    throw null;
                }
                // The tag matches the one LahzaFieldClickListener uses for its region dialog.
                new PayTypeDialog(payTypes, itemPayType).show(activity.getSupportFragmentManager(), "PayTypeFragmentDialog");
                return;
        }
    }
}
