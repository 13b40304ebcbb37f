/*
 * Runs whole payment journeys: the phone book read into the contacts sheet, phone transfers, Visa
 * Direct transfers and service payments, each from the launcher or the screen it opens, against
 * StubServer. PhoneBook fills the device contacts; StubServer supplies SMS codes and server data.
 * Activities a tap would start are taken from Robolectric's started-activity queue and built with
 * that intent, so each screen hands its data to the next as the app does. Outcomes are checked on
 * screen and through the server's history, read with a fresh API client. One test also races two
 * first calls for the contacts database to check a single instance.
 */
package tj.humo.transfer.payments

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import api.ApiService
import api.ClientFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import contacts.ContactsAdapter
import contacts.ContactsBottomSheet
import contacts.LahzaPaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.create
import testing.AppTestRunner
import testing.StubServer
import testing.waitFor
import tj.humo.phoenix.widget.CheckOtpView
import tj.humo.transfer.R
import tj.humo.transfer.data.local.AppDatabase
import tj.humo.transfer.data.local.entity.Contact
import tj.humo.transfer.data.remote.models.cards.RequestAttachCard
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.more.paymentServices.SearchActivity
import tj.humo.transfer.ui.payments.lahza.LahzaActivity
import tj.humo.transfer.ui.payments.transfer.PayTypeDialog
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import transfer.confirm.ConfirmOtpSheet
import transfer.confirm.ConfirmPaymentSheet
import app.transfer.lahza.ConfirmLahzaDialog
import androidx.recyclerview.widget.RecyclerView
import tj.humo.transfer.JobSteps
import tj.humo.transfer.JobSteps.await
import tj.humo.transfer.ui.history.HistoryFragment
import kotlin.concurrent.thread
import java.util.concurrent.CyclicBarrier

/**
 * The contacts, the phone and Visa Direct transfers and the service payments, each from the app's
 * start against the stand-in server.
 */
@RunWith(AppTestRunner::class)
class PaymentJobsTest {
    companion object {
        /** Before the app starts, so MyApp's first request reaches the stand-in server too. */
        @JvmStatic @BeforeClass fun server() { StubServer.start() }
    }

    /**
     * The Robolectric application, shared by the phone book setup, permission grants and database
     * access.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The query runs on a separate thread, and join() both waits for it and makes the value
     * written there visible before it is returned. Null entries are dropped, so the list holds
     * only real contacts.
     */
    private fun storedContacts(): List<Contact> {
        var all: List<Contact> = emptyList()
        thread { all = AppDatabase.getInstance(app).getContactDao().getAllContacts()!!.filterNotNull() }.join()
        return all
    }

    /** The launcher and its phone transfer's contacts sheet, once the user has allowed access to the phone book. */
    private fun contactsSheetWithAccess(): Pair<MainActivity, ContactsBottomSheet> {
        // The phone-number transfer type opens the contacts sheet on the launcher.
        val main = startTransferType("По номеру телефона")
        waitFor("the contacts sheet") { main.shown<ContactsBottomSheet>()?.view != null }
        val sheet = main.shown<ContactsBottomSheet>()!!
        // Allowing access shows a consent dialog whose checkbox must be ticked before its positive
        // button counts.
        sheet.binding.btnAllowAccess.performClick()
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        consent.findViewById<CheckBox>(R.id.checkbox)!!.isChecked = true
        // The permission is granted before the positive button is clicked, so the app's permission
        // check after that click finds it already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return main to sheet
    }

    /**
     * Builds its own client and reads the first entry of the first history page, which the tests
     * treat as the latest transaction.
     */
    private fun lastHistoryStatus(): String =
        ClientFactory(app, "").createClient().create<ApiService>().getTransactions(1).execute().body()!!.first().status

    @Test
    fun contactsAreReadUploadedStoredAndFoundBySearch() {
        StubServer.start()
        PhoneBook.install()
        PhoneBook.add(app, "Zarina Nazarova", "+992 95 700 70 01")
        PhoneBook.add(app, "Alisher Karimov", "+992 (90) 000-00-01", "95 700 70 02")

        // Both contacts, with their three numbers, are in the phone book before the sheet asks for
        // access.
        val (main, sheet) = contactsSheetWithAccess()

        // Read, stored, and the server's flags kept: the Humo client comes first.
        waitFor("the uploaded contacts' flags") { storedContacts().any { c -> c.numbers.any { it.hasHumoCard } } }
        val stored = storedContacts()
        // Stored contacts come back sorted by name.
        assertEquals(listOf("Alisher Karimov", "Zarina Nazarova"), stored.map { it.contactFullName })
        // Formatting is stripped and the country code split off; the bare number with no prefix
        // gets 992, as in 95 700 70 02 becoming 992 and 957007002.
        assertEquals(listOf("992" to "900000001", "992" to "957007002"), stored[0].numbers.map { it.contryCode to it.contactPhone })
        assertTrue(stored[0].numbers[0].hasHumoOnline && !stored[1].numbers[0].hasHumoCard)

        sheet.binding.etSearch.setText("+992 95 700-70-01")
        // A formatted number with spaces and dashes still finds the one contact holding it.
        waitFor("the contact with that number") { sheet.adapter.itemCount == 1 && sheet.adapter.contacts[0].contactFullName == "Zarina Nazarova" }
        // A lowercase fragment of a name matches too, so the search ignores case.
        sheet.binding.etSearch.setText("alish")
        waitFor("one contact found") { sheet.adapter.itemCount == 1 }
        clickText(sheet.binding.recyclerView, "Alisher Karimov")
        // A contact with more than one number asks which to use; the first row in the dialog picks
        // the first number.
        val numbers = ShadowDialog.getLatestDialog()
        (numbers.findViewById<LinearLayout>(R.id.llItem)).getChildAt(0).performClick()

        // The container fills only after the server's check of the picked number, so the wait is
        // on its child count.
        waitFor("the number's check") { main.shown<LahzaPaymentFragment>()?.confirmBinding?.container?.childCount ?: 0 > 0 }
        val offered = texts(main.shown<LahzaPaymentFragment>()!!.requireView())
        // The check shows the recipient's cards section and the operator's name; the list is
        // passed as the message so a failure shows what was there.
        assertTrue(offered, offered.contains("Карты получателя") && offered.contains("MegaFon"))
    }

    @Test
    fun aReusedContactRowShowsItsOwnContactsHumoIcons() {
        StubServer.start()
        PhoneBook.install()
        PhoneBook.add(app, "Alisher Karimov", "+992 (90) 000-00-01")
        PhoneBook.add(app, "Bahrom Saidov", "+992 90 040 00 02")

        // Only the sheet is needed; the server's flags for both contacts arrive through the same
        // upload.
        val (_, sheet) = contactsSheetWithAccess()
        waitFor("both contacts with their flags") {
            // The differ's current list is what the adapter binds from, so the wait covers the
            // names, the flags and a laid-out first row.
            val shown = sheet.adapter.differ.currentList
            shown.map { it.contactFullName } == listOf("Alisher Karimov", "Bahrom Saidov") && shown[0].numbers[0].hasHumoCard &&
                shown[1].numbers[0].hasHumoOnline && sheet.binding.recyclerView.findViewHolderForAdapterPosition(0) != null
        }

        // Alisher is online with a card, Bahrom online without one; the row scrolled out is bound
        // again to the other contact, as the list does when it reuses a row.
        val row = sheet.binding.recyclerView.findViewHolderForAdapterPosition(0) as ContactsAdapter.ContactViewHolder
        // createdFromResId tells which drawable resource the icon was last set from.
        val cardIcon = { shadowOf(row.binding.imgHasHumoCard.drawable).createdFromResId }
        assertEquals(R.drawable.image_unattached_card, cardIcon())
        // Rebinding the same holder to position 1 must replace the card icon and hide the online
        // icon, so nothing from the previous contact stays on the row.
        sheet.adapter.bindViewHolder(row, 1)
        assertEquals(R.drawable.humo_logo, cardIcon())
        assertEquals(View.INVISIBLE, row.binding.imgHasHumoOnline.visibility)
        // Binding back to position 0 must restore both icons, so bind sets them in both
        // directions.
        sheet.adapter.bindViewHolder(row, 0)
        assertEquals(R.drawable.image_unattached_card, cardIcon())
        assertEquals(View.VISIBLE, row.binding.imgHasHumoOnline.visibility)
    }

    @Test
    fun racingFirstCallersShareOneContactsDatabase() {
        // Reflection reaches the private static singleton field so each round can start with no
        // database built.
        val instance = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        // Twenty rounds raise the chance that the two threads really overlap inside getInstance.
        repeat(20) {
            // First use: no database built yet, and two screens ask for it at the same time.
            instance.set(null, null)
            // The barrier releases both threads together, so both reach getInstance at the same
            // moment while the field is still null.
            val together = CyclicBarrier(2)
            val got = arrayOfNulls<AppDatabase>(2)
            (0..1).map { i -> thread { together.await(); got[i] = AppDatabase.getInstance(app) } }.forEach { it.join() }
            // Both callers must get the very same object, not just equal ones.
            assertSame(got[0], got[1])
        }
    }

    @Test
    fun phoneTransferToAKnownNumberGoesThrough() {
        // Signs in first so the launcher starts with a token for the transfer.
        JobSteps.signIn("900700002")
        val main = startTransferType("По номеру телефона")
        waitFor("the contacts sheet") { main.shown<ContactsBottomSheet>()?.view != null }
        // Skipping the contacts sheet goes straight to the phone transfer screen, started as a new
        // activity.
        main.shown<ContactsBottomSheet>()!!.binding.btnSkip.performClick()

        val lahza = Robolectric.buildActivity(LahzaActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Amounts are computed from the fee rates, so the number and amount are entered only after
        // they arrive.
        waitFor("the fee rates") { lahza.defaultFees.isNotEmpty() }
        lahza.binding.textFieldPhone.editText!!.setText("900000001")
        // The owner's name shows after the server's check of the number, so the wait is on that
        // text.
        waitFor("the number's owner") { lahza.binding.tvClientName.text.isNotEmpty() }
        assertEquals("Alisher K.", lahza.binding.tvClientName.text.toString())
        lahza.binding.textFieldAmount.editText!!.setText("1000")
        // 1000 less the 1.5% fee is 985, and 985 times 0.1152 is 113.472, shown as 113,47.
        assertTrue(lahza.binding.tvPayAmount.text.toString(), lahza.binding.tvPayAmount.text.contains("113,47"))
        lahza.binding.btnTransferLahza.performClick()

        waitFor("the confirm dialog") { lahza.shown<ConfirmLahzaDialog>()?.view != null }
        lahza.shown<ConfirmLahzaDialog>()!!.requireView().findViewById<android.view.View>(R.id.btnTransferLahzaConfirm).performClick()
        // The bank's page starts only after the confirm reaches the server, so the queue is peeked
        // until it appears.
        waitFor("the bank's page") { shadowOf(lahza).peekNextStartedActivity() != null }
        val web = Robolectric.buildActivity(TransferWebActivity::class.java, shadowOf(lahza).nextStartedActivity).setup().get()
        payOnWebPage(web, "2200000033334446", "08/30", "555")

        // A dialog with some text marks the end of the web payment; its wording is not checked
        // here.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).isNotEmpty())
        // The server's history confirms the transfer itself completed.
        assertEquals("EXECUTED", lastHistoryStatus())
    }

    @Test
    fun visaDirectTransferCompletes() {
        // signIn returns the token-carrying client, used here to attach and verify a Visa card
        // before the screen opens.
        val api = JobSteps.signIn("900700003")
        val hash = api.attachCard("visa", RequestAttachCard("SHAHLO YUSUPOVA", "4169000022223332", "1129", "111")).execute().body()!!.cardHash
        // The verification code comes from the SMS StubServer recorded for this number.
        api.verifyCard("visa", mapOf("card_hash" to hash, "verification_code" to StubServer.smsCode("992918887766"))).execute()

        val main = startTransferType("На карту Visa")
        waitFor("the Visa Direct screen") { shadowOf(main).peekNextStartedActivity() != null }
        val visa = Robolectric.buildActivity(VisaDirectPaymentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The screen waits until three pay types are listed, which then include the attached card.
        waitFor("the user's cards") { visa.payTypes.size == 3 }
        visa.binding.cvPayType.performClick()
        waitFor("the pay types") { visa.shown<PayTypeDialog>()?.view != null }
        // The attached card is picked by its last four digits as shown in the dialog.
        clickText(visa.shown<PayTypeDialog>()!!.requireView(), "3332")

        // The account is typed while focused and focus then moves to the amount; the test waits
        // for the card's precheck only after that move.
        visa.binding.textFieldAccount.editText!!.requestFocus()
        visa.binding.textFieldAccount.editText!!.setText("4111111111111111")
        visa.binding.textFieldAmount.editText!!.requestFocus()
        waitFor("the card's precheck") { visa.precheckPassed }
        visa.binding.textFieldAmount.editText!!.setText("10")
        visa.binding.textFieldReceiverInfo.editText!!.setText("IVAN PETROV")
        // With a passed precheck, an amount and a Latin full name, the pay button must be enabled.
        assertTrue(visa.binding.btnPay.isEnabled)
        visa.binding.btnPay.performClick()
        waitFor("the confirm sheet") { visa.shown<ConfirmPaymentSheet>()?.view != null }
        visa.shown<ConfirmPaymentSheet>()!!.requireView().findViewById<android.view.View>(R.id.btnPay).performClick()

        waitFor("the OTP sheet") { visa.shown<ConfirmOtpSheet>()?.view != null }
        val otp = visa.shown<ConfirmOtpSheet>()!!
        val code = StubServer.smsCode("992900700003")
        val boxes = otp.requireView().findViewById<CheckOtpView>(R.id.etOtpCheck)
        // The OTP view is a row of single-character boxes, each filled with one digit of the code
        // in order.
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
        otp.requireView().findViewById<android.view.View>(R.id.btnPay).performClick()

        // The transfer finishes on the server asynchronously, so history is polled until its
        // latest entry is EXECUTED.
        waitFor("the transfer's end") { lastHistoryStatus() == "EXECUTED" }
        waitFor("the success message") { findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.payment_completed_successfully)) != null }

        // Repeat on its history entry opens the Visa Direct screen again (the one with the holder's name).
        val home = JobSteps.start()
        home.binding.navView.selectedItemId = R.id.navigation_history
        val history = home.await<HistoryFragment>()
        val list = history.requireView().findViewById<RecyclerView>(R.id.rvHistory)
        waitFor("the entry") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.item).performClick()
        // The detail sheet is found by tag in the history fragment's child manager and is ready
        // only once its view exists.
        waitFor("the detail sheet") { history.childFragmentManager.findFragmentByTag("TransactionDetailSheet")?.view != null }
        history.childFragmentManager.findFragmentByTag("TransactionDetailSheet")!!.requireView()
            .findViewById<android.view.View>(R.id.linearLayoutRepeatOperation).performClick()
        // Repeat must start the Visa Direct screen again, not some other transfer screen.
        assertEquals(VisaDirectPaymentActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun aServiceIsFoundBySearchAndPaid() {
        StubServer.start()
        // Built directly, without JobSteps.start and without sign-in.
        val main = Robolectric.buildActivity(tj.humo.transfer.ui.MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = R.id.navigation_more
        // Views are looked up by id on the activity, so the wait covers the More tab becoming
        // visible.
        waitFor("the More tab") { main.findViewById<android.view.View>(R.id.itemPayments)?.isShown == true }
        main.findViewById<android.view.View>(R.id.itemPayments).performClick()
        waitFor("the categories") { main.findViewById<android.view.View>(R.id.imgSearch)?.isShown == true }
        main.findViewById<android.view.View>(R.id.imgSearch).performClick()

        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // A lowercase query must find the service whose name starts with a capital.
        search.binding.etSearch.setText("водоканал")
        clickText(search.binding.rvServices, "Водоканал Душанбе")
        val pay = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        // The account field's hint comes from the service's field description, so a non-empty hint
        // means the service has loaded.
        waitFor("the service's fields") { pay.binding.textFieldAccount.hint?.isNotEmpty() == true }

        pay.etAccount.requestFocus()
        pay.etAccount.setText("10020030")
        pay.etAmount.requestFocus()
        // Moving focus from the account to the amount is followed by the wait for the account's
        // precheck, whose reply fills in the holder's surname.
        waitFor("the account's precheck") { pay.precheckDone }
        assertEquals("Каримов А.", pay.binding.tvSurname.text.toString())
        pay.etAmount.setText("500")
        assertTrue(pay.binding.btnPay.isEnabled)
        pay.binding.btnPay.performClick()
        waitFor("the confirm sheet") { pay.shown<ConfirmPaymentSheet>()?.view != null }
        pay.shown<ConfirmPaymentSheet>()!!.requireView().findViewById<android.view.View>(R.id.btnPay).performClick()

        waitFor("the bank's page") { shadowOf(pay).peekNextStartedActivity() != null }
        val web = Robolectric.buildActivity(TransferWebActivity::class.java, shadowOf(pay).nextStartedActivity).setup().get()
        payOnWebPage(web, "2200000033334446", "08/30", "555")
        // The web screen's finished message, found in the latest dialog, marks the payment's end.
        assertTrue(findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.transfer_web_finished)) != null)
    }
}
