/*
 * Handles a tap on one number in the number-picking bottom sheet. It dismisses the sheet, then
 * passes the contact, the picked number and its country code to the adapter's contact listener.
 */
package contacts;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.data.local.entity.Contact;
import tj.humo.transfer.data.remote.models.PhoneNumber;

public final class NumberPickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final ContactsAdapter owner;
    public final Contact contact;
    /**
     * Each sheet row gets its own instance, so this field fixes which number a tap reports.
     */
    public final PhoneNumber phoneNumber;

    public NumberPickListener(BottomSheetDialog dialog, ContactsAdapter contactsAdapter, Contact contact, PhoneNumber phoneNumber) {
        this.dialog = dialog;
        this.owner = contactsAdapter;
        this.contact = contact;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomDialog = dialog;
        Intrinsics.checkNotNullParameter(bottomDialog, "$bottomDialog");
        ContactsAdapter owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Contact contact = this.contact;
        PhoneNumber phoneNumber = this.phoneNumber;
        Intrinsics.checkNotNullParameter(phoneNumber, "$phoneNumber");

        // The sheet is dismissed first, even when no listener is registered, so every tap closes
        // it.
        bottomDialog.dismiss();
        ContactsAdapter.OnContactClickListener onContactClickListener = owner.getContactClickListener();
        if (onContactClickListener != null) {
            // contact is checked only here, so a null contact throws only when a listener exists.
            Intrinsics.checkNotNullExpressionValue(contact, "contact");
            onContactClickListener.onContactClick(contact, phoneNumber.getContactPhone(), phoneNumber.getContryCode());
        }
    }
}
