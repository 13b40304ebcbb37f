/*
 * Shows the device's contacts in a bottom sheet, searchable by name or by number, and passes a
 * picked contact to a listener. Once READ_CONTACTS is granted, whether earlier or through the
 * launcher, syncContacts works on a background thread. It shows the stored Room contacts, reads
 * the phone book, replaces the stored rows with it, shows them again and uploads them. The
 * server's reply updates the stored rows and they are shown a third time. Every display goes
 * through showContacts, which posts to the RecyclerView, keeps the full list in allContacts and
 * re-applies the current search text.
 */
package contacts

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiService
import api.ClientFactory
import app.clicks.DispatchClickListener
import app.ui.click.ClickHandler
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import databinding.BottomSheetContactsBinding
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tj.humo.transfer.data.local.AppDatabase
import tj.humo.transfer.data.local.entity.Contact
import tj.humo.transfer.data.remote.models.PhoneNumber
import tj.humo.transfer.data.remote.models.RequestContact
import tj.humo.transfer.data.remote.models.RequestPhoneNumber
import tj.humo.transfer.data.remote.models.ResponseContact
import ui.click.ClickDispatcher

/** The phone book: the user's contacts, read with consent, searched, and a number picked. */
class ContactsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Registered in onCreate because registerForActivityResult must be called before the fragment
     * is started. A grant hides the permission panel and starts the sync; a refusal changes
     * nothing.
     */
    lateinit var contactPermissionLauncher: ActivityResultLauncher<String>

    lateinit var binding: BottomSheetContactsBinding

    /** Set by the phone-transfer screen; wins over [listener] when both are set. */
    @JvmField
    var contactListener: ContactsAdapter.OnContactClickListener? = null

    /**
     * Used only when contactListener is null.
     */
    var listener: ContactsAdapter.OnContactClickListener? = null

    lateinit var adapter: ContactsAdapter

    /** Every stored contact; the adapter shows the ones matching the search text. */
    private var allContacts: List<Contact> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is true only if the user granted READ_CONTACTS in the system dialog.
        contactPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                binding.llPermission.visibility = View.GONE
                syncContacts()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetContactsBinding.inflate(inflater, container, false)
        binding.tvToolbarTitle.text = arguments?.getString("toolbar_title") ?: ""
        // A missing argument counts as false, so the skip button stays hidden unless the caller
        // asks for it.
        binding.btnSkip.visibility = if (arguments?.getBoolean("show_skip_button", false) == true) View.VISIBLE else View.GONE
        binding.btnSkip.setOnClickListener(ClickHandler(19, this))
        binding.btnClose.setOnClickListener(ClickDispatcher(29, this))
        binding.btnAllowAccess.setOnClickListener(DispatchClickListener(18, this))

        adapter = ContactsAdapter(requireContext(), ContactsRefreshAction(this))
        // Read once, when the view is created. Setting either listener after this point does not
        // reach the adapter.
        adapter.contactClickListener = contactListener ?: listener
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Every edit re-filters allContacts, so the list follows the search box keystroke by
            // keystroke.
            override fun afterTextChanged(s: Editable?) = showFiltered(s?.toString() ?: "")
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the permission is already held, the sync starts at once. Otherwise the permission
        // panel stays up until the launcher reports a grant.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            binding.llPermission.visibility = View.GONE
            syncContacts()
        } else {
            binding.llPermission.visibility = View.VISIBLE
        }
    }

    /** Runs after the adapter's list changed: shows the empty text when nothing matches. */
    fun updateContactsToUi() {
        if (!isAdded) return
        // The empty text is suppressed while the permission panel is visible, so a missing
        // permission never reads as "no contacts".
        binding.tvEmpty.visibility =
            if (adapter.itemCount == 0 && binding.llPermission.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        // Brings a freshly filtered list back to its first match.
        binding.recyclerView.scrollToPosition(0)
    }

    private fun showFiltered(query: String) {
        // Names are matched against the trimmed, lowercased raw query, and numbers against q run
        // through normalizePhone. Numbers are compared as country code followed by phone, so for
        // code 992 and phone 901234567 a q of 992901 matches. When q comes out empty, every
        // contact is shown, whatever the raw text.
        val q = ContactsAdapter.normalizePhone(query.trim()).lowercase()
        adapter.setContacts(if (q.isEmpty()) allContacts else allContacts.filter { contact ->
            contact.contactFullName.lowercase().contains(query.trim().lowercase()) ||
                contact.numbers.any { (it.contryCode + it.contactPhone).contains(q) }
        })
    }

    private fun showContacts(contacts: List<Contact>) {
        // Callers run on worker threads, so the UI work is posted. The isAdded check drops results
        // that arrive after the sheet has gone.
        binding.recyclerView.post {
            if (!isAdded) return@post
            allContacts = contacts
            binding.progressBar.visibility = View.GONE
            showFiltered(binding.etSearch.text?.toString() ?: "")
        }
    }

    /** Shows the stored contacts, re-reads the phone book, stores it and sends it to the server for the Humo flags. */
    private fun syncContacts() {
        binding.progressBar.visibility = View.VISIBLE
        val ctx = requireContext().applicationContext
        Thread {
            val dao = AppDatabase.getInstance(ctx).getContactDao()
            // The stored list is shown before the phone book is read, so the sheet fills quickly.
            showContacts(dao.getAllContacts()?.filterNotNull() ?: emptyList())
            val fromPhone = readPhoneBook()
            // The stored rows are replaced wholesale, so a contact removed from the phone book
            // also disappears from the sheet.
            dao.deleteAllContacts()
            fromPhone.forEach { dao.insertContact(it) }
            showContacts(dao.getAllContacts()?.filterNotNull() ?: emptyList())
            // Nothing is uploaded when the phone book yields no contacts.
            if (fromPhone.isNotEmpty()) uploadContacts(ctx, fromPhone)
        }.start()
    }

    private fun readPhoneBook(): List<Contact> {
        val byId = LinkedHashMap<Int, Contact>()
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        val cursor = context?.contentResolver?.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        ) ?: return emptyList()
        cursor.use {
            while (it.moveToNext()) {
                // The query returns one row per phone number. Rows that share a contact id are
                // merged into one Contact below.
                val id = it.getLong(0).toInt()
                val name = it.getString(1) ?: ""
                val digits = ContactsAdapter.normalizePhone(it.getString(2) ?: "")
                // Numbers with no digits left after normalizing are skipped. For the split below:
                // digits 992901234567 give code 992 and phone 901234567, and digits of 9 or fewer
                // get code 992.
                if (digits.isEmpty()) continue
                // A local number has 9 digits; anything before them is the country code.
                val number = if (digits.length > 9) PhoneNumber(contryCode = digits.dropLast(9), contactPhone = digits.takeLast(9))
                else PhoneNumber(contryCode = "992", contactPhone = digits)
                val contact = byId.getOrPut(id) { Contact(id, name) }
                // Drops a number the same contact already has, for example one saved twice in the
                // phone book.
                if (contact.numbers.none { n -> n.contryCode == number.contryCode && n.contactPhone == number.contactPhone }) {
                    contact.numbers.add(number)
                }
            }
        }
        // LinkedHashMap keeps first-seen order, which is the query's DISPLAY_NAME ascending order.
        return byId.values.toList()
    }

    private fun uploadContacts(ctx: android.content.Context, contacts: List<Contact>) {
        val body = contacts.map { c ->
            RequestContact(c.id, c.contactFullName, c.numbers.map { RequestPhoneNumber(it.contryCode, it.contactPhone) }.toMutableList())
        }
        ClientFactory(ctx, "").createClient().create(ApiService::class.java).uploadContacts(body)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // Retrofit gives no body for a non-2xx reply, so such a reply leaves the
                    // stored contacts as they are.
                    val text = response.body()?.string() ?: return
                    val type = object : TypeToken<List<ResponseContact>>() {}.type
                    // A reply that cannot be parsed counts as an empty list. No flags change, but
                    // the contacts are still shown again.
                    val flags: List<ResponseContact> = try { Gson().fromJson(text, type) ?: emptyList() } catch (e: Exception) { emptyList() }
                    // The DAO work runs on a new thread, because Room refuses queries on the main
                    // thread by default.
                    Thread {
                        val dao = AppDatabase.getInstance(ctx).getContactDao()
                        flags.forEach { dao.updateContact(it.phoneList, it.contactId) }
                        showContacts(dao.getAllContacts()?.filterNotNull() ?: emptyList())
                    }.start()
                }

                // A failed upload is ignored, and the sheet keeps showing the stored list.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) = Unit
            })
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
