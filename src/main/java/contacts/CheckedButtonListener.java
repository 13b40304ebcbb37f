/*
 * Ties a button to a compound button such as a checkbox. Checking it enables the button with
 * orange text, and unchecking disables it with grey text.
 */
package contacts;

import android.widget.Button;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Intrinsics;
import tj.humo.transfer.R;

public final class CheckedButtonListener implements CompoundButton.OnCheckedChangeListener {
    public final Button button;
    public final ContactsBottomSheet fragment;

    public CheckedButtonListener(Button button, ContactsBottomSheet contactsBottomSheet) {
        this.button = button;
        this.fragment = contactsBottomSheet;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ContactsBottomSheet contactsBottomSheet = fragment;
        Intrinsics.checkNotNullParameter(contactsBottomSheet, "this$0");

        // Colours are resolved through the fragment's context, so this must fire only while the
        // fragment is attached; requireContext throws otherwise.
        if (isChecked) {
            button.setEnabled(true);
            button.setTextColor(ContextCompat.getColor(contactsBottomSheet.requireContext(), R.color.orange600));
            return;
        }

        button.setEnabled(false);
        button.setTextColor(ContextCompat.getColor(contactsBottomSheet.requireContext(), R.color.grey400));
    }
}
