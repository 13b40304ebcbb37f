/*
 * Shows contacts in a RecyclerView through an AsyncListDiffer. setContacts submits the list to the
 * differ and copies it into the contacts field. Item count and binding read only the differ's
 * current list, and each change to that list calls refreshAction. Rows are inflated and checked in
 * onCreateViewHolder, then filled in onBindViewHolder with the name, formatted numbers, a photo or
 * generated avatar, click handling and Humo badges.
 */
package contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import common.ui.loadContactPhoto
import databinding.ItemContactsBinding
import tj.humo.transfer.R
import tj.humo.transfer.data.local.entity.Contact
import utils.ViewUtils

class ContactsAdapter(
    val context: Context,
    val refreshAction: () -> Unit
) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    val showAddItem: Boolean = false

    val contacts = ArrayList<Contact>()
    var contactClickListener: OnContactClickListener? = null

    interface OnContactClickListener {
        fun onContactClick(contact: Contact, phoneNumber: String, contactName: String)
    }

    /**
     * This runs after the differ commits a list, so refreshAction sees the new items rather than
     * the old ones.
     */
    inner class ContactsUpdateListener : AsyncListDiffer.ListListener<Contact> {
        override fun onCurrentListChanged(previousList: List<Contact>, currentList: List<Contact>) {
            refreshAction()
        }
    }

    /**
     * diffCallback lives in the companion object, so it is ready before this initializer runs.
     */
    val differ = AsyncListDiffer(this, diffCallback).apply {
        addListListener(ContactsUpdateListener())
    }

    /**
     * submitList may diff off the main thread and commit later, so contacts can hold the new items
     * while getItemCount and onBindViewHolder still see the old list.
     */
    fun setContacts(listItems: List<Contact>) {
        differ.submitList(listItems)
        contacts.clear()
        contacts.addAll(listItems)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contacts, parent, false)
        // Each lookup records its ID so that a missing view can be reported
        var missingId = R.id.first_row_ll
        val firstRowLl = ViewUtils.findChildViewById(view, R.id.first_row_ll) as LinearLayoutCompat?
        if (firstRowLl != null) {
            missingId = R.id.imgContact
            val imgContact = ViewUtils.findChildViewById(view, R.id.imgContact) as ImageView?
            if (imgContact != null) {
                missingId = R.id.imgHasHumoCard
                val imgHasHumoCard = ViewUtils.findChildViewById(view, R.id.imgHasHumoCard) as ImageView?
                if (imgHasHumoCard != null) {
                    missingId = R.id.imgHasHumoOnline
                    val imgHasHumoOnline = ViewUtils.findChildViewById(view, R.id.imgHasHumoOnline) as ImageView?
                    if (imgHasHumoOnline != null) {
                        missingId = R.id.name_tv
                        val nameTv = ViewUtils.findChildViewById(view, R.id.name_tv) as AppCompatTextView?
                        if (nameTv != null) {
                            // The inflated root must be a ConstraintLayout; any other root type
                            // fails this cast with ClassCastException.
                            val root = view as ConstraintLayout
                            missingId = R.id.tvNumberContact
                            val tvNumberContact = ViewUtils.findChildViewById(view, R.id.tvNumberContact) as AppCompatTextView?
                            if (tvNumberContact != null) {
                                val binding = ItemContactsBinding.bind(
                                    root
                                )
                                return ContactViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null, and missingId then names the first absent view;
        // for example, a layout without name_tv reports that ID even though the earlier views were
        // found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        with(holder) {
            val contact = differ.currentList[position]
            binding.nameTv.text = contact.contactFullName
            // A new listener is attached on every bind, so a recycled holder's row reports the
            // contact it now shows.
            binding.itemLayout.setOnClickListener(ContactClickListener(contact, this, this@ContactsAdapter))

            val imgContact = binding.imgContact
            val tvNumberContact = binding.tvNumberContact

            if (position == 0 && showAddItem) {
                imgContact.setImageResource(R.drawable.ic_plus_contacts_home)
                tvNumberContact.visibility = View.GONE
            } else {
                tvNumberContact.visibility = View.VISIBLE
                // joinToString uses its default ", " separator, so two numbers become "first,
                // second", each formatted by PhoneNumberFormatter.
                tvNumberContact.text = contact.numbers
                    .joinToString(transform = PhoneNumberFormatter)
                // HolderAvatarAction is handed over as the action that draws an avatar from the
                // contact's name into imgContact.
                loadContactPhoto(
                    imgContact,
                    contact.id.toLong(),
                    HolderAvatarAction(contact, this, this@ContactsAdapter)
                )
                // Badges come from searching the list's text form for "hasHumoOnline=true" and
                // "hasHumoCard=true", so a match in any one number marks the whole contact.
                val numbers: String = contact.numbers.toString()
                // The image is reset on each bind because the online-only branch below swaps it
                // for humo_logo and holders are recycled.
                binding.imgHasHumoCard.setImageResource(R.drawable.image_unattached_card)
                if (numbers.contains("hasHumoOnline=true")) {
                    if (numbers.contains("hasHumoCard=true")) {
                        binding.imgHasHumoOnline
                            .visibility = View.VISIBLE
                        binding.imgHasHumoCard
                            .visibility = View.VISIBLE
                    } else {
                        // Online without a card reuses the card icon slot with the plain logo; the
                        // online icon is hidden so the logo shows once.
                        binding.imgHasHumoOnline
                            .visibility = View.INVISIBLE
                        binding.imgHasHumoCard
                            .visibility = View.VISIBLE
                        binding.imgHasHumoCard
                            .setImageResource(R.drawable.humo_logo)
                    }
                } else {
                    binding.imgHasHumoOnline
                        .visibility = View.INVISIBLE
                    // Without online, the card icon is shown with the unattached-card image only
                    // when some number has a card.
                    if (numbers.contains("hasHumoCard=true")) {
                        binding.imgHasHumoCard
                            .visibility = View.VISIBLE
                    } else {
                        binding.imgHasHumoCard
                            .visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    inner class ContactViewHolder(val binding: ItemContactsBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Rows are matched by id and rebound only when the whole Contact differs by equals, so a
         * changed name or number under the same id updates that row in place.
         */
        val diffCallback = object : DiffUtil.ItemCallback<Contact>() {
            override fun areContentsTheSame(oldItem: Contact, newItem: Contact): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: Contact, newItem: Contact): Boolean = oldItem.id == newItem.id
        }

        /**
         * Strips plus, space, parentheses, underscore and hyphen but keeps every other character;
         * for example, "+1 (23) 4-5" becomes "12345".
         */
        fun normalizePhone(s: String):String {
            return s.replace(
                "[+ )(_-]".toRegex(),
                ""
            )
        }
    }
}
