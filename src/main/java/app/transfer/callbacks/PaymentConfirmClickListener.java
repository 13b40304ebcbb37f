/*
 * Handles the confirm or finish buttons of three payment screens, chosen by an action code. Action
 * 0 treats the host as the Russia transfer screen and action 1 as the web transfer screen. Any
 * other value treats it as the visa-direct screen. The host must match the action, or the cast
 * throws ClassCastException. The two payment branches read the amount field and work out a fee
 * label and a received amount from the screen's fee object in one of three fee modes. They then
 * show a ConfirmPaymentSheet listing four labeled rows, with a submitter object that carries the
 * payment forward. The web branch instead restarts the main screen as a new task.
 */
package app.transfer.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import databinding.TransferToRussiaBinding;
import databinding.VisaDirectPaymentBinding;

import java.util.Map;

import transfer.confirm.ConfirmPaymentSheet;
import app.pinlock.PinLockActivity;
import common.ui.CommonUtilsKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.MainActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity;
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity;

public final class PaymentConfirmClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; the host's real class must be the one that branch casts to.
     */
    public final int action;
    public final PinLockActivity host;

    public PaymentConfirmClickListener(PinLockActivity pinLockActivity, int action) {
        this.action = action;
        this.host = pinLockActivity;
    }

    @Override
    public final void onClick(View view) {
        double convertedAmount;
        String feeAmount;
        String receivedAmount;
        int action = this.action;
        PinLockActivity pinLockActivity = this.host;
        switch (action) {
            case 0: {
                TransferToRussiaActivity transferToRussiaActivity = (TransferToRussiaActivity) pinLockActivity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                TransferToRussiaBinding binding = transferToRussiaActivity.binding;
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                EditText editText = binding.textFieldAmount.getEditText();
                // If the field has no EditText, the string "null" is parsed. That, like any empty
                // or non-numeric text, throws NumberFormatException.
                double amount = Double.parseDouble(String.valueOf(editText != null ? editText.getText() : null));
                // With takeBoth, both the percentage and the fixed fee are deducted. For example,
                // amount 1000, percentage 2, fixed fee 10 and buy 5 gives (1000 - 20 - 10) / 5 =
                // 194.
                if (transferToRussiaActivity.currentFee.getTakeBoth()) {
                    feeAmount = CommonUtilsKt.formatMoneyFixed("", transferToRussiaActivity.currentFee.getPercentage()) + "% + " + CommonUtilsKt.formatMoneyFixed(transferToRussiaActivity.currentFee.getFromCurIso(), transferToRussiaActivity.currentFee.getFixedFee());
                    // In this branch the net amount is divided by getBuy(), while the visa-direct
                    // branch multiplies by it.
                    convertedAmount = (amount - (transferToRussiaActivity.currentFee.getPercentage() * amount / 100) - transferToRussiaActivity.currentFee.getFixedFee()) / transferToRussiaActivity.currentFee.getBuy();
                    receivedAmount = CommonUtilsKt.formatMoneyFixed(transferToRussiaActivity.currentFee.getToCurIso(), convertedAmount);
                } else if (amount >= transferToRussiaActivity.currentFee.getFixedAmount()) {
                    feeAmount = CommonUtilsKt.formatAmount(transferToRussiaActivity.currentFee.getPercentage(), false) + "%";
                    convertedAmount = (amount - ((transferToRussiaActivity.currentFee.getPercentage() * amount) / 100)) / transferToRussiaActivity.currentFee.getBuy();
                    receivedAmount = CommonUtilsKt.formatMoneyFixed(transferToRussiaActivity.currentFee.getToCurIso(), convertedAmount);
                } else {
                    // Fixed fee only. For example, amount 300, fixed fee 10 and buy 5 gives (300 -
                    // 10) / 5 = 58.
                    feeAmount = CommonUtilsKt.formatMoneyFixed(transferToRussiaActivity.currentFee.getFromCurIso(), transferToRussiaActivity.currentFee.getFixedFee());
                    convertedAmount = (amount - transferToRussiaActivity.currentFee.getFixedFee()) / transferToRussiaActivity.currentFee.getBuy();
                    receivedAmount = CommonUtilsKt.formatMoneyFixed(transferToRussiaActivity.currentFee.getToCurIso(), convertedAmount);
                }
                // The binding is read again after the calculation; if it is unset, the code
                // reaches the throw below.
                TransferToRussiaBinding cardBinding = transferToRussiaActivity.binding;
                if (cardBinding != null) {
                    EditText cardNumberEditText = cardBinding.textFieldCard.getEditText();
                    // A linked map keeps insertion order, so the sheet lists card number, amount,
                    // commission and amount received in that order.
                    Map map = MapsKt.linkedMapOf(new Pair[]{new Pair<>(transferToRussiaActivity.getResources().getString(R.string.recipient_number_card), String.valueOf(cardNumberEditText != null ? cardNumberEditText.getText() : null)), new Pair<>(transferToRussiaActivity.getResources().getString(R.string.amount), CommonUtilsKt.formatMoneyFixed(transferToRussiaActivity.currentFee.getFromCurIso(), amount)), new Pair<>(transferToRussiaActivity.getResources().getString(R.string.commission), feeAmount), new Pair<>(transferToRussiaActivity.getResources().getString(R.string.amount_received), receivedAmount)});
                    // The card fee description is passed only when isCardFeeConfirm is set, and
                    // null is passed otherwise. SubmitTransfer receives the user's confirmation
                    // from the sheet.
                    new ConfirmPaymentSheet(map, transferToRussiaActivity.isCardFeeConfirm ? transferToRussiaActivity.cardFeeDesc : null, new TransferToRussiaActivity.SubmitTransfer(transferToRussiaActivity)).show(transferToRussiaActivity.getSupportFragmentManager(), "ConfirmPaymentBottomSheet");
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            case 1: {
                TransferWebActivity transferWebActivity = (TransferWebActivity) pinLockActivity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferWebActivity, "this$0");
                Intent intent = new Intent(transferWebActivity, MainActivity.class);
                // The main screen starts as a fresh task and the back stack is dropped.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                transferWebActivity.startActivity(intent);
                // Finishing the web screen as well keeps it from staying alive behind the new
                // task.
                transferWebActivity.finish();
                return;
            }
            default: {
                // Reached for every action code other than 0 and 1, so the host must be the
                // visa-direct screen.
                VisaDirectPaymentActivity visaDirectPaymentActivity = (VisaDirectPaymentActivity) pinLockActivity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(visaDirectPaymentActivity, "this$0");
                VisaDirectPaymentBinding binding = visaDirectPaymentActivity.binding;
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                EditText editText = binding.textFieldAmount.getEditText();
                double amount = Double.parseDouble(String.valueOf(editText != null ? editText.getText() : null));
                // Visa-direct uses the same three fee modes but multiplies by getBuy(). For
                // example, amount 100, percentage 1, fixed fee 2 and buy 10 gives (100 - 1 - 2) *
                // 10 = 970.
                if (visaDirectPaymentActivity.getFee().getTakeBoth()) {
                    feeAmount = CommonUtilsKt.formatMoneyFixed("", visaDirectPaymentActivity.getFee().getPercentage()) + "% + " + CommonUtilsKt.formatMoneyFixed(visaDirectPaymentActivity.getFee().getFromCurIso(), visaDirectPaymentActivity.getFee().getFixedFee());
                    convertedAmount = ((amount - ((visaDirectPaymentActivity.getFee().getPercentage() * amount) / 100)) - visaDirectPaymentActivity.getFee().getFixedFee()) * visaDirectPaymentActivity.getFee().getBuy();
                    receivedAmount = CommonUtilsKt.formatMoneyFixed(visaDirectPaymentActivity.getFee().getToCurIso(), convertedAmount);
                } else if (amount >= visaDirectPaymentActivity.getFee().getFixedAmount()) {
                    // The percentage is formatted with formatMoneyFixed and an empty currency,
                    // whereas the Russia branch uses formatAmount here.
                    feeAmount = CommonUtilsKt.formatMoneyFixed("", visaDirectPaymentActivity.getFee().getPercentage()) + "%";
                    convertedAmount = (amount - ((visaDirectPaymentActivity.getFee().getPercentage() * amount) / 100)) * visaDirectPaymentActivity.getFee().getBuy();
                    receivedAmount = CommonUtilsKt.formatMoneyFixed(visaDirectPaymentActivity.getFee().getToCurIso(), convertedAmount);
                } else {
                    feeAmount = CommonUtilsKt.formatMoneyFixed(visaDirectPaymentActivity.getFee().getFromCurIso(), visaDirectPaymentActivity.getFee().getFixedFee());
                    // Fixed fee only. For example, amount 50, fixed fee 2 and buy 10 gives (50 -
                    // 2) * 10 = 480.
                    convertedAmount = (amount - visaDirectPaymentActivity.getFee().getFixedFee()) * visaDirectPaymentActivity.getFee().getBuy();
                    receivedAmount = CommonUtilsKt.formatMoneyFixed(visaDirectPaymentActivity.getFee().getToCurIso(), convertedAmount);
                }
                VisaDirectPaymentBinding accountBinding = visaDirectPaymentActivity.binding;
                if (accountBinding != null) {
                    EditText accountEditText = accountBinding.textFieldAccount.getEditText();
                    // The first row's label comes from the account field's getDeclNameTitle()
                    // rather than a string resource, and its value is the account text.
                    Map map = MapsKt.linkedMapOf(new Pair[]{new Pair<>(visaDirectPaymentActivity.getAccountField().getDeclNameTitle(), String.valueOf(accountEditText != null ? accountEditText.getText() : null)), new Pair<>(visaDirectPaymentActivity.getResources().getString(R.string.amount), CommonUtilsKt.formatMoneyFixed(visaDirectPaymentActivity.getFee().getFromCurIso(), amount)), new Pair<>(visaDirectPaymentActivity.getResources().getString(R.string.commission), feeAmount), new Pair<>(visaDirectPaymentActivity.getResources().getString(R.string.amount_to_credited), receivedAmount)});
                    // No card fee description is passed for visa-direct. PaymentSubmitter handles
                    // the confirmation.
                    new ConfirmPaymentSheet(map, null, new VisaDirectPaymentActivity.PaymentSubmitter(visaDirectPaymentActivity)).show(visaDirectPaymentActivity.getSupportFragmentManager(), "ConfirmPaymentBottomSheet");
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
