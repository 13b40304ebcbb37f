/*
 * Acts on a tap on a service item, choosing the screen from the item's transaction type.
 * "transfer_to_km" opens the transfer screen and "service_payment" opens the payment screen, with
 * account and contact or service details passed as extras. The owning fragment is then dismissed,
 * and its result callback, if set, receives TRUE. Any other type opens nothing but still dismisses
 * and reports.
 */
package contacts;

import android.content.Intent;
import android.view.View;

import callback.ResultCallback;
import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.data.remote.models.ItemUserPhoneCheck;
import tj.humo.transfer.data.remote.models.ServiceListCards;
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity;
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity;

public final class ServiceClickListener implements View.OnClickListener {
    public final ItemUserPhoneCheck item;
    public final LahzaPaymentFragment owner;
    public final ServiceListCards service;
    /**
     * Passed through to the transfer screen as the contact_id extra; the payment branch does not
     * use it.
     */
    public final long contactId;
    public final String contactName;

    public ServiceClickListener(ItemUserPhoneCheck item, LahzaPaymentFragment owner, ServiceListCards service, long contactId, String contactName) {
        this.item = item;
        this.owner = owner;
        this.service = service;
        this.contactId = contactId;
        this.contactName = contactName;
    }

    @Override
    public final void onClick(View view) {
        ItemUserPhoneCheck item = this.item;
        Intrinsics.checkNotNullParameter(item, "$lView");
        LahzaPaymentFragment owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ServiceListCards service = this.service;
        Intrinsics.checkNotNullParameter(service, "$lContainer");

        boolean toKortiMilli = Intrinsics.areEqual(item.getTransType(), "transfer_to_km");
        if (toKortiMilli) {
            // The transfer branch always sets is_hide_account to true, and its subtitle comes from
            // the service, not from the item.
            owner.startActivity(new Intent(owner.requireContext(), TransferToTJActivity.class).putExtra("account", service.getAccount()).putExtra("contact_id", contactId).putExtra("contact_name", contactName).putExtra("subtitle", service.getSubtitle()).putExtra("transfer_type", "transfer_to_km").putExtra("is_hide_account", true));
        } else if (Intrinsics.areEqual(item.getTransType(), "service_payment")) {
            // The payment screen gets the service's ID, title and account but no contact details.
            owner.startActivity(new Intent(owner.requireContext(), PaymentActivity.class).putExtra("service_id", service.getServiceId()).putExtra("service_name", service.getTitle()).putExtra("account", service.getAccount()));
        }
        // Dismissal and the callback run for every transaction type, after startActivity has been
        // called for a matching one.
        owner.dismiss();
        ResultCallback<Boolean> resultCallback = owner.resultCallback;
        if (resultCallback != null) {
            resultCallback.onResult(Boolean.TRUE);
        }
    }
}
