/*
 * Click handler for LahzaActivity whose behavior is chosen by a constructor integer: 0 closes the
 * activity, 1 opens LahzaWebActivity, and any other value validates the form and submits.
 * Submission checks the precheck result, then the amount, then a selected region when the precheck
 * response requires an office location. The first failure marks its field and stops. On success it
 * shows a confirmation dialog if the precheck asks for one. Otherwise it sends the transfer by the
 * token or the non-token path.
 */
package app.transfer.lahza;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import common.ui.CommonUtilsKt;

import databinding.ActivityLahzaBinding;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.payments.lahza.LahzaActivity;
import tj.humo.transfer.ui.payments.lahza.LahzaWebActivity;

public final class LahzaPayClickListener implements View.OnClickListener {
    public final int type;
    public final LahzaActivity activity;

    public LahzaPayClickListener(LahzaActivity lahzaActivity, int type) {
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
                activity.finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, LahzaWebActivity.class));
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A failed precheck is reported on the phone field, so amount and region are not
                // checked until the phone passes.
                if (activity.isPrecheckOk()) {
                    if (activity.isAmountValid()) {
                        if (activity.getResponsePrecheck().getChooseOfficeLoc()) {
                            // An empty selectedRegion counts as no choice; length() > 0 is the
                            // only test, so any non-empty string passes.
                            if (activity.getSelectedRegion().length() > 0) {
                                if (activity.getResponsePrecheck().getShowConfirmation()) {
                                    activity.showConfirmDialog();
                                } else if (activity.getHasAccessToken()) {
                                    activity.sendTransferLahza(false);
                                } else {
                                    activity.sendTransferLahzaUnknown(false);
                                }
                            } else {
                                // binding is read as a field and checked by hand; if it was never
                                // set, the click throws instead of marking the region card red.
                                ActivityLahzaBinding binding = activity.binding;
                                if (binding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                binding.cvRegion.setBackgroundResource(R.drawable.bg_inputtext_red);
                                Toast.makeText(activity,
                                        activity.getResources().getString(R.string.text_select_region_of_receipt_card), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (activity.getResponsePrecheck().getShowConfirmation()) {
                            activity.showConfirmDialog();
                        } else if (activity.getHasAccessToken()) {
                            activity.sendTransferLahza(false);
                        } else {
                            activity.sendTransferLahzaUnknown(false);
                        }
                    } else {
                        // The error text is the from-string, the minimum, the before-string and
                        // the maximum joined by single spaces. The minimum is formatted with an
                        // empty currency code and only the maximum gets getCurIso(), so the
                        // currency is passed once, with the upper bound.
                        activity.getEtAmountLayout().setErrorEnabled(true);
                        TextInputLayout layout = activity.getEtAmountLayout();
                        String amountFromText = activity.getResources().getString(R.string.the_amount_must_be_from);
                        String minSumText = CommonUtilsKt.formatMoneyFixed("", activity.getFee().getMinSum());
                        String beforeText = activity.getResources().getString(R.string.before);
                        String maxSumText = CommonUtilsKt.formatMoneyFixed(activity.getFee().getCurIso(), activity.getFee().getMaxSum());
                        layout.setError(new StringBuilder().append(amountFromText).append(" ").append(minSumText).append(" ").append(beforeText)
                                .append(" ").append(maxSumText).toString());
                    }
                } else {
                    // Only the phone field gets an error; the amount field keeps whatever error
                    // state it had.
                    activity.getEtPhoneLayout().setErrorEnabled(true);
                    activity.getEtPhoneLayout().setError(activity.getResources().getString(R.string.invalid_number_phone));
                }
                return;
        }
    }
}
