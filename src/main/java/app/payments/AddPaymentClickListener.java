/*
 * Confirms the dialog that saves a payment as a named favourite. A blank name only shows a toast
 * and leaves the dialog open. Otherwise the dialog closes and a request is built from the stored
 * payment fields plus the name. A key is signed over selected fields and the device id, and the
 * request is sent asynchronously, with FavoriteResponseCallback handling the reply. All payment
 * data is fixed when the listener is built, so each dialog needs its own listener.
 */
package app.payments;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.RequestAddPaymentModel;
import api.ApiService;
import api.ClientFactory;
import common.ui.CommonUtilsKt;
import data.local.TokenUtil;
import utils.ViewUtils;

public final class AddPaymentClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final long transId;
    public final String sender;
    public final String receiver;
    public final double amount;
    public final String operationType;
    public final long serviceId;
    public final String account;
    public final long fromCardId;
    public final String fromCardType;
    /**
     * The constructor requires a FragmentActivity but stores it as a Context. It is used for the
     * toast, resources, device id, loading overlay and API client.
     */
    public final Context context;

    public AddPaymentClickListener(Dialog dialog, long transId, String sender, String receiver, double amount, String operationType, long serviceId, String account, long fromCardId, String fromCardType, FragmentActivity context) {
        this.dialog = dialog;
        this.transId = transId;
        this.sender = sender;
        this.receiver = receiver;
        this.amount = amount;
        this.operationType = operationType;
        this.serviceId = serviceId;
        this.account = account;
        this.fromCardId = fromCardId;
        this.fromCardType = fromCardType;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        long transId = this.transId;
        long serviceId = this.serviceId;
        long fromCardId = this.fromCardId;
        Dialog dialogAddPay = this.dialog;
        // Each reference field is null-checked before use. A null one throws NullPointerException
        // carrying the given name.
        Intrinsics.checkNotNullParameter(dialogAddPay, "$dialogAddPay");
        String sender = this.sender;
        Intrinsics.checkNotNullParameter(sender, "$sender");
        String receiver = this.receiver;
        Intrinsics.checkNotNullParameter(receiver, "$receiver");
        String operType = this.operationType;
        Intrinsics.checkNotNullParameter(operType, "$operType");
        String account = this.account;
        Intrinsics.checkNotNullParameter(account, "$account");
        String fromCardType = this.fromCardType;
        Intrinsics.checkNotNullParameter(fromCardType, "$fromCardType");
        Context ctx = this.context;
        Intrinsics.checkNotNullParameter(ctx, "$ctx");

        // The view is looked up on every click, so the text typed so far is what gets checked.
        EditText etModelName = dialogAddPay.findViewById(R.id.etNamePaymentModelDialog);
        Editable modelName = etModelName.getText();
        Intrinsics.checkNotNullExpressionValue(modelName, "etModelName.text");
        // isBlank treats empty and whitespace-only text alike, so "" and "   " both take the toast
        // branch. A name like " Home " passes and is sent with its spaces, because the request
        // reads getText().toString() without trimming.
        if (!StringsKt.isBlank(modelName)) {
            // The dialog closes before the request is sent, so it is gone whether or not the call
            // succeeds.
            dialogAddPay.dismiss();
            double amount = this.amount;
            // The amount goes through floorToTwoDecimals before it is stored. The signature below
            // reads it back from the request, so both use the same adjusted value.
            RequestAddPaymentModel requestAddPaymentModel = new RequestAddPaymentModel(transId, sender, receiver, CommonUtilsKt.floorToTwoDecimals(amount), etModelName.getText().toString(), operType, serviceId, account, fromCardId, fromCardType);
            // The signed string joins, with no separators, the model name, operation type, service
            // id, amount formatted by formatAmount with true, account and device id. For example,
            // name "Home", type "T", service 7 and account "42" give "HomeT7", then the formatted
            // amount, "42" and the device id.
            String key = CryptoUtils.sign(requestAddPaymentModel.getModelName() + requestAddPaymentModel.getOperationType() + requestAddPaymentModel.getServiceId() + CommonUtilsKt.formatAmount(requestAddPaymentModel.getAmount(), true) + requestAddPaymentModel.getAccount() + TokenUtil.getDeviceId(ctx));
            ViewUtils.instance = ViewUtils.instance == null ? new ViewUtils() : ViewUtils.instance;
            Intrinsics.checkNotNull(ViewUtils.instance);
            ViewUtils.showLoading(ctx);
            // The loading overlay stays visible until FavoriteResponseCallback handles the response.
            ApiService apiService = new ClientFactory(ctx, key).createClient().create(ApiService.class);
            // enqueue returns immediately, and the response is handled by FavoriteResponseCallback
            // using this context.
            apiService.addPaymentModel(requestAddPaymentModel).enqueue(new FavoriteResponseCallback(ctx));
        } else {
            // The dialog stays open, so the user can type a name and press the button again.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.name_favorite_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }
}
