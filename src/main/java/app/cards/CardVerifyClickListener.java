/*
 * Handles two click actions for the card-attach screen, chosen by the action field. Action 0 opens
 * a borderless dialog that explains the CVC, with an OK button. Any other action shows a progress
 * indicator and asks the server to send an SMS code for the card in the activity's verify
 * response. OtpSentCallback handles the reply.
 */
package app.cards;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import api.ApiService;
import api.ClientFactory;
import ui.click.ClickDispatcher;
import kotlin.jvm.internal.Intrinsics;
import data.local.TokenUtil;
import app.payments.CryptoUtils;

import tj.humo.transfer.R;
import tj.humo.transfer.data.remote.models.cards.RequestVerifySendSms;
import tj.humo.transfer.ui.cards.attach.AddCardActivity;

import utils.ViewUtils;

public final class CardVerifyClickListener implements View.OnClickListener {

    public final AddCardActivity activity;
    /**
     * A value of 0 opens the CVC info dialog, and every other value sends the SMS request.
     */
    public final int action;

    public CardVerifyClickListener(AddCardActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            Dialog dialog = new Dialog(activity);
            // The title feature must be requested before setContentView. Android rejects window
            // features that are requested after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                // A transparent window behind the dialog layout shows nothing of its own.
                ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                Window window = dialog.getWindow();
                Intrinsics.checkNotNull(window);
                window.setBackgroundDrawable(drawable);
            }
            // The layout is set before findViewById, so btnOK exists when it is looked up. If the
            // layout lacks that id, the cast call fails with a null pointer.
            dialog.setContentView(R.layout.dialog_cvc_info);
            ((Button) dialog.findViewById(R.id.btnOK)).setOnClickListener(new ClickDispatcher(10, dialog));
            dialog.show();
        } else {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // The singleton is created lazily, so the non-null check below passes on first use.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            Intrinsics.checkNotNull(ViewUtils.instance);
            // The progress indicator is shown before the request is queued. OtpSentCallback
            // receives the outcome.
            ViewUtils.showProgress(activity);
            // The client is keyed with a hash of the card hash joined with the stored token.
            String hash = CryptoUtils.sign(activity.getVerifyResponse().getCardHash() + TokenUtil.getDeviceId(activity));
            // The client is built for each click with the signed key. The payment system from the
            // activity is passed with the request.
            new ClientFactory(activity, hash).createClient().create(ApiService.class)
                    .sendCardSms(activity.getPaymentSystem(),
                            new RequestVerifySendSms(activity.getVerifyResponse().getCardHash()))
                    .enqueue(new OtpSentCallback(activity));
        }
    }
}
