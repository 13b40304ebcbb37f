/*
 * Handles two clicks on the transfer-to-TJ screen, chosen by an action code. Action 0 closes the
 * screen. Any other value reads the amount field and the activity's current fee, then works out a
 * fee label and the recipient's amount in one of three fee modes. It then shows a
 * ConfirmPaymentSheet whose rows are card number, amount, commission and recipient sum, with a
 * TransferSubmitter to carry the transfer forward. The activity's binding must be set before a
 * click, or the listener throws.
 */
package app.transfer.callbacks;

import android.view.View;
import android.widget.EditText;

import databinding.ActivityTransferToTjBinding;

import java.util.Map;

import transfer.confirm.ConfirmPaymentSheet;
import common.ui.CommonUtilsKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;

public final class TransferToTJClickListener implements View.OnClickListener {

    /**
     * Fixed at construction: 0 closes the screen, and any other value opens the confirmation
     * sheet.
     */
    public final int action;
    public final TransferToTJActivity activity;

    public TransferToTJClickListener(TransferToTJActivity transferToTJActivity, int action) {
        this.action = action;
        this.activity = transferToTJActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TransferToTJActivity transferToTJActivity = this.activity;
        switch (action) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToTJActivity, "this$0");
                transferToTJActivity.finish();
                return;
            }
            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToTJActivity, "this$0");
                ActivityTransferToTjBinding binding = transferToTJActivity.binding;
                // When the binding is unset, this branch is skipped and the throw at the end of
                // the method runs instead.
                if (binding != null) {
                    EditText editText = binding.textFieldAmount.getEditText();
                    // The button is enabled only for an amount that matched amountPattern, so it
                    // parses.
                    double amount = Double.parseDouble(String.valueOf(editText != null ? editText.getText() : null));
                    String feeAmount;
                    String receivedAmount;
                    // With takeBoth, the fee label is built with formatAmount and the currency
                    // code appended after a space. For example, amount 1000, percentage 1.5, fixed
                    // fee 5 and buy 0.1 gives (1000 - 15 - 5) * 0.1 = 98.
                    if (transferToTJActivity.currentFee.getTakeBoth()) {
                        feeAmount = CommonUtilsKt.formatAmount(transferToTJActivity.currentFee.getPercentage(), false) + "% + " + CommonUtilsKt.formatAmount(transferToTJActivity.currentFee.getFixedFee(), false) + " " + transferToTJActivity.currentFee.getFromCurIso();
                        double netAmount = (amount - (transferToTJActivity.currentFee.getPercentage() * amount / 100)) - transferToTJActivity.currentFee.getFixedFee();
                        receivedAmount = CommonUtilsKt.formatMoneyFixed(transferToTJActivity.currentFee.getToCurIso(), transferToTJActivity.currentFee.getBuy() * netAmount);
                    } else if (amount >= transferToTJActivity.currentFee.getFixedAmount()) {
                        feeAmount = CommonUtilsKt.formatAmount(transferToTJActivity.currentFee.getPercentage(), false) + "%";
                        double convertedAmount = (amount - ((transferToTJActivity.currentFee.getPercentage() * amount) / 100)) * transferToTJActivity.currentFee.getBuy();
                        receivedAmount = CommonUtilsKt.formatMoneyFixed(transferToTJActivity.currentFee.getToCurIso(), convertedAmount);
                    } else {
                        // Fixed fee only. For example, amount 200, fixed fee 5 and buy 0.1 gives
                        // (200 - 5) * 0.1 = 19.5.
                        feeAmount = CommonUtilsKt.formatMoneyFixed(transferToTJActivity.currentFee.getFromCurIso(), transferToTJActivity.currentFee.getFixedFee());
                        double convertedAmount = (amount - transferToTJActivity.currentFee.getFixedFee()) * transferToTJActivity.currentFee.getBuy();
                        receivedAmount = CommonUtilsKt.formatMoneyFixed(transferToTJActivity.currentFee.getToCurIso(), convertedAmount);
                    }
                    // The binding is read again here; if it is unset, the code throws rather than
                    // building a sheet with missing rows.
                    ActivityTransferToTjBinding cardBinding = transferToTJActivity.binding;
                    if (cardBinding != null) {
                        EditText cardNumberEditText = cardBinding.textFieldCard.getEditText();
                        // The linked map keeps row order for the sheet, and the card number comes
                        // straight from the card field's text.
                        Map map = MapsKt.linkedMapOf(new Pair[]{new Pair<>(transferToTJActivity.getString(R.string.recipient_number_card), String.valueOf(cardNumberEditText != null ? cardNumberEditText.getText() : null)), new Pair<>(transferToTJActivity.getResources().getString(R.string.amount), CommonUtilsKt.formatMoneyFixed(transferToTJActivity.currentFee.getFromCurIso(), amount)), new Pair<>(transferToTJActivity.getResources().getString(R.string.commission), feeAmount), new Pair<>(transferToTJActivity.getResources().getString(R.string.recipient_sum), receivedAmount)});
                        // The card fee description is shown only when getCardFeeConfirm() is true;
                        // otherwise null is passed.
                        new ConfirmPaymentSheet(map, transferToTJActivity.getCardFeeConfirm() ? transferToTJActivity.cardFeeDesc : null, new TransferToTJActivity.TransferSubmitter(transferToTJActivity)).show(transferToTJActivity.getSupportFragmentManager(), "ConfirmPaymentBottomSheet");
                        return;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
