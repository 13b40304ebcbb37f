/*
 * Combines several unrelated click actions in one listener, chosen by kind. The target and payload
 * fields are untyped and cast in each branch, so each kind must be constructed with the matching
 * pair of objects. Otherwise onClick throws ClassCastException. Kind 0 and the default branch show
 * a spinner and load a URL into a web view. Kinds 1 and 2 pass an item to an adapter callback, and
 * kind 3 closes a dialog and its activity. Kind 4 opens a payment or transfer screen prefilled
 * from a saved payment model.
 */
package app.cards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import payments.PaymentModelsAdapter;

import databinding.ActivityWebBinding;

import app.faq.FaqAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import transactionhistory.TransactionsAdapter;

import tj.humo.transfer.data.remote.models.ItemPaymentModels;
import tj.humo.transfer.data.remote.models.ItemResponseFaq;
import tj.humo.transfer.data.remote.models.ItemTransactsList;
import tj.humo.transfer.data.remote.models.Question;
import tj.humo.transfer.ui.cards.attach.AttachOtherCardsActivity;
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity;
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity;

public final class PaymentNavigationClickListener implements View.OnClickListener {

    /**
     * Kinds 0 to 4 have their own branches. Any other value reaches the default branch, which
     * expects a TransferWebActivity and a String.
     */
    public final int kind;
    /**
     * The roles of target and payload are not fixed. In kinds 2 and 4, target holds the item and
     * payload holds the adapter, which is the reverse of kinds 1 and 0.
     */
    public final Object target;
    public final Object payload;

    /**
     * The constructor takes arguments in the order target, kind, payload, which differs from the
     * field order.
     */
    public PaymentNavigationClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AttachOtherCardsActivity activity = (AttachOtherCardsActivity) target;
                String cardUrl = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(cardUrl, "$cardUrl");
                ActivityWebBinding binding = activity.binding;
                // A binding that was never set raises an uninitialized-property error instead of a
                // plain null pointer.
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The spinner is shown before the URL is checked, so it is also visible when
                // handleEmptyUrl runs.
                binding.progressBar.setVisibility(View.VISIBLE);
                // An empty card URL is never loaded, and handleEmptyUrl takes over instead.
                if (cardUrl.length() > 0) {
                    ActivityWebBinding webBinding = activity.binding;
                    if (webBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    webBinding.webView.loadUrl(cardUrl);
                } else {
                    activity.handleEmptyUrl();
                }
                break;
            }
            case 1: {
                TransactionsAdapter adapter = (TransactionsAdapter) target;
                ItemTransactsList item = (ItemTransactsList) payload;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                adapter.getOnItemClick().invoke(item);
                break;
            }
            case 2: {
                ItemResponseFaq faq = (ItemResponseFaq) target;
                FaqAdapter adapter = (FaqAdapter) payload;
                Intrinsics.checkNotNullParameter(faq, "$item");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // The questions are copied into a new list, so the callback gets its own ArrayList
                // rather than the model's list.
                ArrayList<Question> questions = new ArrayList<>();
                questions.addAll(faq.getListQuestions());
                adapter.getOpenCategory().invoke(faq.getTitle(), questions);
                break;
            }
            case 3: {
                Dialog dialog = (Dialog) target;
                Activity activity = (PaymentActivity) payload;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The dialog is dismissed before the activity finishes, so it is not left attached
                // to a window that is going away.
                dialog.dismiss();
                activity.finish();
                break;
            }
            case 4: {
                ItemPaymentModels model = (ItemPaymentModels) target;
                PaymentModelsAdapter modelsAdapter = (PaymentModelsAdapter) payload;
                Intrinsics.checkNotNullParameter(model, "$item");
                Intrinsics.checkNotNullParameter(modelsAdapter, "this$0");
                String operationType = model.getOperationType();
                Context context = modelsAdapter.context;
                // A switch on a String throws NullPointerException if operationType is null. The
                // three transfer types break out of the switch to the shared launch below, and
                // every other case returns.
                switch (operationType) {
                    case "korti_milli":
                    case "transfer_to_km":
                    case "transfer_to_uz":
                        break;
                    // This branch passes the service id, name and pre-check flag along with the
                    // account, amount and source card. is_from_model is always true here.
                    case "service_payment":
                        context.startActivity(new Intent(context, PaymentActivity.class)
                                .putExtra("service_id", model.getServiceId())
                                .putExtra("service_name", model.getServiceName())
                                .putExtra("has_pre_check", model.getHasPreCheck())
                                .putExtra("account", model.getAccount()).putExtra("amount", model.getAmount())
                                .putExtra("is_from_model", true).putExtra("from_card_id", model.getFromCardId())
                                .putExtra("from_card_type", model.getFromCardType()));
                        return;
                    // Visa Direct also carries the sender and the receiver, but no pre-check flag.
                    case "visadirect": {
                        Intent intent = new Intent(context, VisaDirectPaymentActivity.class);
                        intent.putExtra("service_id", model.getServiceId());
                        intent.putExtra("sender", model.getSender());
                        intent.putExtra("receiver", model.getReceiver());
                        intent.putExtra("account", model.getAccount());
                        intent.putExtra("amount", model.getAmount());
                        intent.putExtra("is_from_model", true);
                        intent.putExtra("from_card_id", model.getFromCardId());
                        intent.putExtra("from_card_type", model.getFromCardType());
                        context.startActivity(intent);
                        return;
                    }
                    // The Russia transfer is marked as prechecked and gets only the account,
                    // amount and source card.
                    case "transfer_to_russia":
                        context.startActivity(new Intent(context, TransferToRussiaActivity.class)
                                .putExtra("account", model.getAccount()).putExtra("amount", model.getAmount())
                                .putExtra("is_prechecked", true).putExtra("from_card_id", model.getFromCardId())
                                .putExtra("from_card_type", model.getFromCardType()));
                        return;
                    // An unrecognised operation type does nothing.
                    default:
                        return;
                }
                // Korti Milli models open the KM transfer, the others the UZ transfer.
                String transferType = Intrinsics.areEqual(model.getOperationType(), "korti_milli")
                        || Intrinsics.areEqual(model.getOperationType(), "transfer_to_km")
                        ? "transfer_to_km" : "transfer_to_uz";
                // KM and UZ transfers open the same TransferToTJActivity and differ only in the
                // transfer_type extra. For example, "korti_milli" sends "transfer_to_km".
                context.startActivity(new Intent(context, TransferToTJActivity.class)
                        .putExtra("account", model.getAccount())
                        .putExtra("amount", model.getAmount()).putExtra("is_prechecked", true)
                        .putExtra("from_card_id", model.getFromCardId())
                        .putExtra("from_card_type", model.getFromCardType())
                        .putExtra("transfer_type", transferType));
                break;
            }
            default: {
                // This branch is reached for every kind not listed above.
                TransferWebActivity activity = (TransferWebActivity) target;
                String payUrl = (String) payload;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(payUrl, "$payUrl");
                ActivityWebBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Unlike kind 0, this branch does not check for an empty URL, so an empty payUrl
                // is passed to loadUrl as it is.
                binding.progressBar.setVisibility(View.VISIBLE);
                ActivityWebBinding webBinding = activity.binding;
                if (webBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                webBinding.webView.loadUrl(payUrl);
                break;
            }
        }
    }
}
