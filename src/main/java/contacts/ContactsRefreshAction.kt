/*
 * Queues the bottom sheet's updateContactsToUi onto the recycler view's message queue.
 */
package contacts

class ContactsRefreshAction(val bottomSheet: ContactsBottomSheet) : () -> Unit {
    override fun invoke() {
        bottomSheet.binding.recyclerView.post(bottomSheet::updateContactsToUi)
    }
}
