package app.transfer.lahza;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import contacts.ContactsBottomSheet;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import tj.humo.transfer.R;
import tj.humo.transfer.ui.payments.lahza.LahzaActivity;
import tj.humo.transfer.ui.payments.lahza.PayTypeDialogFragment;

/**
 * type 0 opens the contact picker for the phone field; any other value opens the office location
 * picker.
 */
public final class LahzaFieldClickListener implements View.OnClickListener {
    public final int type;
    public final LahzaActivity activity;

    public LahzaFieldClickListener(LahzaActivity lahzaActivity, int i) {
        this.type = i;
        this.activity = lahzaActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        LahzaActivity activity = this.activity;
        switch (type) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                EditText editText = activity.getEtPhoneLayout().getEditText();
                // The focus request is skipped when the layout has no EditText or its text is
                // null.
                if (editText != null) {
                    CharSequence text = editText.getText();
                    if (text != null) {
                        View phoneEditText = activity.getEtPhoneLayout().getEditText();
                        if (phoneEditText != null) {
                            phoneEditText.requestFocus();
                            editText.setSelection(text.length());
                        }
                    }
                }
                String title = activity.getString(R.string.home_transfer_type_phone_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.home_transfer_type_phone_title)");
                ContactsBottomSheet contactsSheet = new ContactsBottomSheet();
                Bundle bundle = new Bundle();
                // The sheet is configured only through this Bundle: the phone-transfer title, with
                // the skip-button and self-contact flags both false.
                bundle.putString("toolbar_title", title);
                bundle.putBoolean("show_skip_button", false);
                bundle.putBoolean("add_self_contact", false);
                contactsSheet.setArguments(bundle);
                // The listener is attached before the sheet is shown.
                contactsSheet.contactListener = new ContactSelectHandler(contactsSheet, activity);
                contactsSheet.show(activity.getSupportFragmentManager(), null);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                List<String> officeLocList = activity.getResponsePrecheck().getOfficeLocList();
                String selectedOfficeLoc = activity.getSelectedRegion();
                // The dialog gets the current selection and the full list from getLahzaInfo(); an
                // empty selectedOfficeLoc means nothing is chosen yet.
                PayTypeDialogFragment dialogFragment = new PayTypeDialogFragment(selectedOfficeLoc, officeLocList);
                PayTypeDialogFragment.Listener listener = activity.getRegionListener();
                // Fails fast if officeLocListener is null, before any dialog is shown.
                Intrinsics.checkNotNullParameter(listener, "listener");
                dialogFragment.setListener(listener);
                // Same tag as the PayTypeDialog shown by LahzaWebClickListener.
                dialogFragment.show(activity.getSupportFragmentManager(), "PayTypeFragmentDialog");
                return;
            }
        }
    }
}
