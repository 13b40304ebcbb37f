package app.transfer.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import databinding.TransferToRussiaBinding;
import databinding.VisaDirectPaymentBinding;

import java.util.Map;

import transfer.confirm.ConfirmPaymentSheet;
import app.pinlock.PinLockActivity;
import utils.FormatUtils;
import w7.c0_2;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.MainActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity;
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity;

/**
 * One listener type serves three screens; action picks the branch, and host must be the matching
 * activity or the cast fails with ClassCastException.
 */
public final class PaymentConfirmClickListener implements View.OnClickListener {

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
        String str;
        int action = this.action;
        PinLockActivity pinLockActivity = this.host;
        switch (action) {
            case 0: {
                TransferToRussiaActivity transferToRussiaActivity = (TransferToRussiaActivity) pinLockActivity;
                int initialState = TransferToRussiaActivity.INITIAL_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferToRussiaActivity, "this$0");
                TransferToRussiaBinding binding = transferToRussiaActivity.binding;
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                EditText editText = binding.amountInput.getEditText();
                // Throws NumberFormatException on an empty or non-numeric amount, and a null
                // EditText yields the text "null", which also fails to parse.
                double parseDouble = Double.parseDouble(String.valueOf(editText != null ? editText.getText() : null));
                // Three fee rules: percentage plus fixed fee, percentage alone at or above the
                // fixed amount threshold, otherwise fixed fee alone.
                if (transferToRussiaActivity.currentFee.getTakeBoth()) {
                    feeAmount = androidx.activity.e_2.e(FormatUtils.formatMoneyFixed("", transferToRussiaActivity.currentFee.getPercentage()), "% + ", FormatUtils.formatMoneyFixed(transferToRussiaActivity.currentFee.getFromCurIso(), transferToRussiaActivity.currentFee.getFixedFee()));
                    // Here the net amount is divided by the buy rate. For example 1000 with 2% and
                    // fixed 10 at rate 0.2 gives (1000 - 20 - 10) / 0.2 = 4850.
                    convertedAmount = (parseDouble - (transferToRussiaActivity.currentFee.getPercentage() * parseDouble / 100) - transferToRussiaActivity.currentFee.getFixedFee()) / transferToRussiaActivity.currentFee.getBuy();
                    str = FormatUtils.formatMoneyFixed(transferToRussiaActivity.currentFee.getToCurIso(), convertedAmount);
                } else if (parseDouble >= transferToRussiaActivity.currentFee.getFixedAmount()) {
                    feeAmount = FormatUtils.formatAmount(transferToRussiaActivity.currentFee.getPercentage(), false) + "%";
                    // Example: 1000 at 1.5% with rate 0.2 gives (1000 - 15) / 0.2 = 4925.
                    convertedAmount = (parseDouble - ((transferToRussiaActivity.currentFee.getPercentage() * parseDouble) / 100)) / transferToRussiaActivity.currentFee.getBuy();
                    str = FormatUtils.formatMoneyFixed(transferToRussiaActivity.currentFee.getToCurIso(), convertedAmount);
                } else {
                    feeAmount = FormatUtils.formatMoneyFixed(transferToRussiaActivity.currentFee.getFromCurIso(), transferToRussiaActivity.currentFee.getFixedFee());
                    // An amount below the fixed fee gives a negative received amount; nothing here
                    // blocks it.
                    convertedAmount = (parseDouble - transferToRussiaActivity.currentFee.getFixedFee()) / transferToRussiaActivity.currentFee.getBuy();
                    str = FormatUtils.formatMoneyFixed(transferToRussiaActivity.currentFee.getToCurIso(), convertedAmount);
                }
                TransferToRussiaBinding cardBinding = transferToRussiaActivity.binding;
                if (cardBinding != null) {
                    EditText cardNumberEditText = cardBinding.cardNumberInput.getEditText();
                    // Row order here is the order shown on the confirmation sheet: card, amount,
                    // commission, amount received.
                    Map map = c0_2.Y0(new v7.f_2[]{new v7.f_2<>(transferToRussiaActivity.getResources().getString(R.string.recipient_number_card), String.valueOf(cardNumberEditText != null ? cardNumberEditText.getText() : null)), new v7.f_2<>(transferToRussiaActivity.getResources().getString(R.string.amount), FormatUtils.formatMoneyFixed(transferToRussiaActivity.currentFee.getFromCurIso(), parseDouble)), new v7.f_2<>(transferToRussiaActivity.getResources().getString(R.string.commission), feeAmount), new v7.f_2<>(transferToRussiaActivity.getResources().getString(R.string.amount_received), str)});
                    // The fee note is passed only when isCardFeeConfirm is set; otherwise the
                    // sheet gets null.
                    new ConfirmPaymentSheet(map, transferToRussiaActivity.isCardFeeConfirm ? transferToRussiaActivity.feeConfirmText : null, new TransferToRussiaActivity.SubmitTransfer(transferToRussiaActivity)).show(transferToRussiaActivity.getSupportFragmentManager(), "ConfirmPaymentBottomSheet");
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            case 1: {
                TransferWebActivity transferWebActivity = (TransferWebActivity) pinLockActivity;
                int initialState = TransferWebActivity.INITIAL_STATE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferWebActivity, "this$0");
                Intent intent = new Intent(transferWebActivity, MainActivity.class);
                // 268468224 is FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK, so
                // the main screen starts as a fresh task and the back stack is dropped.
                intent.addFlags(268468224);
                transferWebActivity.startActivity(intent);
                transferWebActivity.finish();
                return;
            }
            default: {
                VisaDirectPaymentActivity visaDirectPaymentActivity = (VisaDirectPaymentActivity) pinLockActivity;
                int defaultValue = VisaDirectPaymentActivity.DEFAULT_VALUE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(visaDirectPaymentActivity, "this$0");
                VisaDirectPaymentBinding binding = visaDirectPaymentActivity.binding;
                if (binding == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                EditText editText = binding.amountInput.getEditText();
                double amount = Double.parseDouble(String.valueOf(editText != null ? editText.getText() : null));
                if (visaDirectPaymentActivity.getFee().getTakeBoth()) {
                    feeAmount = androidx.activity.e_2.e(FormatUtils.formatMoneyFixed("", visaDirectPaymentActivity.getFee().getPercentage()), "% + ", FormatUtils.formatMoneyFixed(visaDirectPaymentActivity.getFee().getFromCurIso(), visaDirectPaymentActivity.getFee().getFixedFee()));
                    // Unlike the Russia branch, the net amount is multiplied by the buy rate. For
                    // example 1000 with 2% and fixed 10 at rate 0.2 gives 970 * 0.2 = 194.
                    convertedAmount = ((amount - ((visaDirectPaymentActivity.getFee().getPercentage() * amount) / 100)) - visaDirectPaymentActivity.getFee().getFixedFee()) * visaDirectPaymentActivity.getFee().getBuy();
                    str = FormatUtils.formatMoneyFixed(visaDirectPaymentActivity.getFee().getToCurIso(), convertedAmount);
                } else if (amount >= visaDirectPaymentActivity.getFee().getFixedAmount()) {
                    feeAmount = FormatUtils.formatMoneyFixed("", visaDirectPaymentActivity.getFee().getPercentage()) + "%";
                    convertedAmount = (amount - ((visaDirectPaymentActivity.getFee().getPercentage() * amount) / 100)) * visaDirectPaymentActivity.getFee().getBuy();
                    str = FormatUtils.formatMoneyFixed(visaDirectPaymentActivity.getFee().getToCurIso(), convertedAmount);
                } else {
                    feeAmount = FormatUtils.formatMoneyFixed(visaDirectPaymentActivity.getFee().getFromCurIso(), visaDirectPaymentActivity.getFee().getFixedFee());
                    convertedAmount = (amount - visaDirectPaymentActivity.getFee().getFixedFee()) * visaDirectPaymentActivity.getFee().getBuy();
                    str = FormatUtils.formatMoneyFixed(visaDirectPaymentActivity.getFee().getToCurIso(), convertedAmount);
                }
                VisaDirectPaymentBinding accountBinding = visaDirectPaymentActivity.binding;
                if (accountBinding != null) {
                    EditText accountEditText = accountBinding.accountInput.getEditText();
                    // The first row is labelled by the account field's own title rather than a
                    // fixed string resource.
                    Map map = c0_2.Y0(new v7.f_2[]{new v7.f_2<>(visaDirectPaymentActivity.getAccountFieldItem().getDeclNameTitle(), String.valueOf(accountEditText != null ? accountEditText.getText() : null)), new v7.f_2<>(visaDirectPaymentActivity.getResources().getString(R.string.amount), FormatUtils.formatMoneyFixed(visaDirectPaymentActivity.getFee().getFromCurIso(), amount)), new v7.f_2<>(visaDirectPaymentActivity.getResources().getString(R.string.commission), feeAmount), new v7.f_2<>(visaDirectPaymentActivity.getResources().getString(R.string.amount_to_credited), str)});
                    // This screen never shows a fee note on the sheet.
                    new ConfirmPaymentSheet(map, null, new VisaDirectPaymentActivity.PaymentSubmitter(visaDirectPaymentActivity)).show(visaDirectPaymentActivity.getSupportFragmentManager(), "ConfirmPaymentBottomSheet");
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
