/*
 * Listens for list changes from an AsyncListDiffer and redraws the whole adapter after each one.
 */
package contacts;

import androidx.recyclerview.widget.AsyncListDiffer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ContactsUpdateListener implements AsyncListDiffer.ListListener {
    public  final ContactsAdapter adapter;

    public ContactsUpdateListener(ContactsAdapter contactsAdapter) {
        this.adapter = contactsAdapter;
    }

    @Override // androidx.recyclerview.widget.AsyncListDiffer.ListListener
    public final void onCurrentListChanged(List previousList, List currentList) {
        ContactsAdapter contactsAdapter = adapter;
        Intrinsics.checkNotNullParameter(contactsAdapter, "this$0");

        Intrinsics.checkNotNullParameter(previousList, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(currentList, "<anonymous parameter 1>");

        // notifyDataSetChanged rebinds every visible row and ignores the item-level changes the
        // differ computed, so updates appear without per-item animations.
        contactsAdapter.notifyDataSetChanged();
    }
}
