/*
 * Test helpers that stand in for the device's contacts and drive the app's screens by the text
 * they show. PhoneBook is a content provider registered under the contacts authority. Its add
 * helper writes a raw contact, a name row and phone rows through the content resolver. Its query
 * reads phones back joined to their names: either all of them sorted by name, or the single one
 * whose id add returned. The view helpers walk fragment and view trees depth first, and
 * startTransferType chains them from a fresh MainActivity to a chosen transfer type.
 */
package tj.humo.transfer.payments

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.Robolectric
import testing.shownTexts
import testing.submitWebForm
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity

/** The phone book: raw contacts with a name row and phone rows, read back as Phone rows. */
class PhoneBook : ContentProvider() {
    /**
     * Names keyed by raw contact id; each raw insert takes size + 1, so ids run 1, 2, 3, and the
     * name stays empty until a name row arrives.
     */
    private val names = HashMap<Long, String>()
    /**
     * Phones in insert order; a phone's position plus one is the id carried by the uri that insert
     * and add return, which query uses to find it again.
     */
    private val phones = ArrayList<Pair<Long, String>>()

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // The id is computed before the also block adds the entry, so both size + 1 reads give the
        // same number.
        if (uri == ContactsContract.RawContacts.CONTENT_URI) return ContentUris.withAppendedId(uri, names.size + 1L).also { names[names.size + 1L] = "" }
        val id = values!!.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)
        when (values.getAsString(ContactsContract.Data.MIMETYPE)) {
            StructuredName.CONTENT_ITEM_TYPE -> names[id] = values.getAsString(StructuredName.DISPLAY_NAME)
            Phone.CONTENT_ITEM_TYPE -> phones.add(id to values.getAsString(Phone.NUMBER))
        }
        // The id is the phone count, the 1-based position of the latest phone: after two numbers
        // it is 2, and query maps 2 back to phones[1].
        return ContentUris.withAppendedId(Phone.CONTENT_URI, phones.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // With no projection, rows carry contact id, display name and number; any other column
        // asked for comes back null.
        val cols = projection ?: arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)
        // A uri with more than two path segments carries an id, such as phones/2, and yields just
        // that phone; otherwise every phone is returned, ordered by its contact's name.
        val rows = if (uri.pathSegments.size > 2) listOf(phones[ContentUris.parseId(uri).toInt() - 1]) else phones.sortedBy { names[it.first] }
        return MatrixCursor(cols).apply {
            rows.forEach { (id, number) ->
                addRow(cols.map { mapOf(Phone.CONTACT_ID to id, Phone.DISPLAY_NAME to names[id], Phone.NUMBER to number)[it] })
            }
        }
    }

    companion object {
        /**
         * Registering under the contacts authority makes the app's contacts queries reach this
         * provider instead of the platform's.
         */
        fun install() = Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)!!

        /** Adds a contact as a contacts app does; returns the Data uri of its first number. */
        fun add(context: Context, name: String, vararg numbers: String): Uri {
            val cr = context.contentResolver
            // The raw contact id from the returned uri ties the following name and phone rows to
            // this contact.
            val raw = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues())!!)
            cr.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.Data.RAW_CONTACT_ID, raw); put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                put(StructuredName.DISPLAY_NAME, name)
            })
            // At least one number is needed: with none, first() throws.
            return numbers.map { n ->
                cr.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                    put(ContactsContract.Data.RAW_CONTACT_ID, raw); put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    put(Phone.NUMBER, n)
                })!!
            }.first()
        }
    }
}

/**
 * Depth first, each fragment before its children, across nested child managers.
 */
fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

/**
 * The last match in that order, so a deeper or later added fragment wins over an earlier one.
 */
inline fun <reified T : Fragment> FragmentActivity.shown(): T? = supportFragmentManager.all().filterIsInstance<T>().lastOrNull()

fun findText(v: View, text: String): View? = when {
    // A view that is not shown hides its whole subtree from the search.
    !v.isShown -> null
    v is TextView && v.text?.toString()?.contains(text) == true -> v
    // The first match in child order, searched depth first.
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
    else -> null
}

/** Taps the row showing the text: the text's nearest clickable view. */
fun clickText(root: View, text: String) {
    waitFor("'$text' on the screen") { findText(root, text) != null }
    var v: View = findText(root, text)!!
    // Climbs until a clickable view or the root; if none is clickable, the root receives the
    // click.
    while (!v.isClickable && v.parent is View) v = v.parent as View
    v.performClick()
}

/** The app's start up to the chosen way of sending money to Tajikistan. */
fun startTransferType(type: String): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The transfer button only appears once the home screen has loaded, so it is awaited before
    // the click.
    waitFor("the home screen") { main.findViewById<View>(R.id.btnTransfer)?.isShown == true }
    main.findViewById<View>(R.id.btnTransfer).performClick()
    clickText(main.window.decorView, "Таджикистан")
    // The type list is awaited after the country tap, since the chooser is added asynchronously.
    waitFor("the transfer types") { main.shown<tj.humo.transfer.ui.home.ChooseTypeFragment>()?.view != null }
    clickText(main.shown<tj.humo.transfer.ui.home.ChooseTypeFragment>()!!.requireView(), type)
    return main
}

/** The payer's browser on the bank's page: submits the card form, then the page returns to the app. */
fun payOnWebPage(web: TransferWebActivity, pan: String, exp: String, cvv: String) {
    // The holder name is fixed; action set to pay submits the form as the pay button would.
    submitWebForm(web.binding.webView, "pan" to pan, "exp" to exp, "cvv" to cvv, "holder" to "IVAN PETROV", "action" to "pay")
}

/**
 * Joins the shown texts with " | ", for readable assertion messages.
 */
fun texts(v: View) = shownTexts(v).joinToString(" | ")
