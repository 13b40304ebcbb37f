/*
 * Exercises the Cards tab of MainActivity and the card screens it opens, for a user signed in
 * through JobSteps.signIn, with StubServer holding the cards and the SMS codes. Cards are set up
 * directly through ApiService (attach, cardsOnServer). The screens are then driven by their text:
 * shows waits for a text to appear, tap clicks the clickable view around it, and started takes the
 * next started intent and builds that activity. Each action is checked twice, on the screen and in
 * what the server returns afterwards. Two tests answer from a MockWebServer set through
 * "humo.base_url" and call StubServer.start() once it is closed.
 */
package tj.humo.transfer.ui.cards

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import api.ApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import testing.StubServer
import testing.pull
import testing.shownTexts
import testing.submitWebForm
import tj.humo.transfer.JobSteps
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.ItemCards
import tj.humo.transfer.data.remote.models.cards.RequestAttachCard
import tj.humo.transfer.data.remote.models.cards.RequestVerifyCard
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.auth.OtpActivity
import tj.humo.transfer.ui.cards.attach.AddCardActivity
import tj.humo.transfer.ui.cards.attach.AttachOtherCardsActivity
import tj.humo.transfer.ui.cards.detail.CardDetailActivity
import tj.humo.transfer.ui.cards.detail.CardInfoActivity
import tj.humo.transfer.ui.cards.detail.CardStatementActivity
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The Cards tab of the launcher for a signed-in user, against the stand-in server. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CardsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val cardPhone = "992900000001"   // the seeded bank cards below send their SMS codes here

    /** Attaches a bank card through the server as AddCardActivity does (code read from the server's SMS). */
    private fun attach(api: ApiService, type: String, card: RequestAttachCard) {
        // attachCard answers with the card's hash, which verifyCard needs; !! fails the test if
        // the body is missing.
        val hash = api.attachCard(type, card).execute().body()!!.cardHash
        // Makes up to two verify calls, each with the SMS code read anew for cardPhone; the first
        // success returns from attach.
        repeat(2) { if (api.verifyCard(type, RequestVerifyCard(hash, StubServer.smsCode(cardPhone))).execute().isSuccessful) return }
        // Reached only when both verify calls fail.
        error("card not attached")
    }

    /**
     * Reads the card list synchronously from the server, bypassing the screen.
     */
    private fun cardsOnServer(api: ApiService) = api.getCards().execute().body()!!.cards

    /** Starts the launcher and taps the Cards tab. */
    private fun cardsTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the item on the bottom navigation switches destination as a tap would; the
        // idle lets the navigation run.
        main.binding.navView.selectedItemId = R.id.navigation_cards
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host's child manager holds the current destination as its primary navigation
        // fragment.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment
        assertTrue(fragment is CardsFragment)
        return main to fragment!!.requireView()
    }

    /**
     * Polls shownTexts until the text is there, asking for a layout pass before each read.
     */
    private fun shows(root: View, text: String) =
        waitFor("\"$text\" on screen") { root.requestLayout(); shownTexts(root).contains(text) }

    /**
     * Searches depth-first, parent before children and children in index order; returns the first
     * match, or null.
     */
    private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v else
        (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** Taps the shown text: the click goes to the nearest view around it that listens for clicks. */
    private fun tap(root: View, text: String) {
        // Only a shown TextView whose whole text equals the given one matches; the first one in
        // find's order is taken.
        var v = find(root) { it is TextView && it.isShown && it.text.toString() == text } ?: throw AssertionError("\"$text\" not shown")
        // Climbs from the text to the first ancestor with a click listener; past the root the
        // parent is not a View, and the cast throws.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun pullToRefresh(root: View) = pull(root.findViewById<SwipeRefreshLayout>(R.id.srl))

    /** Presses the positive button of the dialog the last tap opened. */
    private fun confirmLatestDialog() {
        // Idles first so the dialog the tap posted is showing, then idles again so the work the
        // button starts has run.
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog must be an AlertDialog, or the cast throws.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The add-card button's chooser, once its rows are shown. */
    private fun openAddCardSheet(main: MainActivity, root: View): View {
        root.findViewById<View>(R.id.fabAddCard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = main.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!
        // The bottom sheet lives in the Cards fragment's child manager; its dialog window's decor
        // view holds the rows.
        val sheet = (fragment.childFragmentManager.findFragmentByTag("AddCardBottomSheet") as DialogFragment).requireDialog().window!!.decorView
        // Waits for the Korti Milli row, which means the rows have been bound.
        shows(sheet, app.getString(R.string.title_cards_milli))
        return sheet
    }

    private inline fun <reified T : Activity> started(from: Activity): T {
        // nextStartedActivity pops the intent, so each call consumes one start.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent?.component?.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** Fills in the bank's form that the attach screen loaded and sends it as the WebView would. */
    private fun sendAttachForm(form: AttachOtherCardsActivity) {
        // The attach screen loads the form URL it was given; a null last loaded URL means it has
        // not loaded yet.
        waitFor("the form from the server") { shadowOf(form.binding.webView).lastLoadedUrl != null }
        assertTrue(shadowOf(form.binding.webView).lastLoadedUrl.contains("/web/attach/"))
        // Sends the fields as a submitted form; the number ends in 4446, which the list later
        // shows as "МИР 4446".
        submitWebForm(form.binding.webView, "pan" to "2200000033334446", "exp" to "08/30", "holder" to "IVAN PETROV", "action" to "attach")
        assertTrue(form.isFinishing)
        // Success means the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    /**
     * The arguments are holder, card number, expiry as MMYY and CVV; the last four digits, 5673
     * and 2223, are what the list shows.
     */
    private val kmCard = RequestAttachCard("ALISHER KARIMOV", "9762000012345673", "1230", "123")
    private val visaCard = RequestAttachCard("ALISHER KARIMOV", "4169000011112223", "0630", "456")

    @Test
    fun cardsTabListsTheUsersCardsAndTheAttachOrderCard() {
        val api = JobSteps.signIn("900500001")
        // Both cards are attached before the tab opens, so the first list already holds them.
        attach(api, "km", kmCard)
        attach(api, "visa", visaCard)

        val (main, root) = cardsTab()
        shows(root, "Корти Милли 5673")
        val texts = shownTexts(root)
        // The Visa card appears by name, by its masked number (with a non-breaking space) and by
        // its holder; the order card comes after it in the shown order.
        assertTrue(texts.containsAll(listOf("Visa 2223", "••\u00a02223", "ALISHER KARIMOV", "Закажите карту Humo с доставкой")))
        assertTrue(texts.indexOf("Закажите карту Humo с доставкой") > texts.indexOf("Visa 2223"))

        // the grey card opens the attach order form the list came with
        tap(root, "Закажите карту Humo с доставкой")
        // The order card starts its screen for a result, and the URL extra equals the formUrl of
        // the server's card list.
        val order = shadowOf(main).nextStartedActivityForResult
        assertEquals(AttachOtherCardsActivity::class.java.name, order.intent.component!!.className)
        assertEquals(api.getCards().execute().body()!!.formUrl, order.intent.getStringExtra("card_url"))

        // the card attached there is in the list once the form reports success
        val form = Robolectric.buildActivity(AttachOtherCardsActivity::class.java, order.intent).setup().get()
        sendAttachForm(form)
        // The form's RESULT_OK makes the tab load the list again, which now includes the new card.
        shadowOf(main).receiveResult(order.intent, shadowOf(form).resultCode, null)
        shows(root, "МИР 4446")
    }

    @Test
    fun eachCardActionChangesTheServerAndTheScreen() {
        val api = JobSteps.signIn("900500002")
        attach(api, "visa", visaCard)
        val (main, root) = cardsTab()
        shows(root, "Visa 2223")
        tap(root, "Visa 2223")
        val detail = started<CardDetailActivity>(main)
        // The hash identifies the card on the server after the detach below.
        val hash = detail.itemCards.cardHash

        // rename
        detail.binding.llRenameCard.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.etCardLabel)!!.setText("Зарплатная")
        // Confirming sends the new label; both the detail screen and the server's list show it.
        confirmLatestDialog()
        waitFor("the new label") { detail.binding.tvLabel.text == "Зарплатная" }
        assertEquals("Зарплатная", cardsOnServer(api).single().label)

        // freeze, then unfreeze
        detail.binding.llFreezeTheCard.performClick()
        // Once freezing is confirmed, the server status becomes BLOCKED and the button offers to
        // unfreeze.
        confirmLatestDialog()
        waitFor("the frozen card") { detail.binding.tvFreezeTheCard.text == app.getString(R.string.cards_detail_unfreeze_card) }
        assertEquals("BLOCKED", cardsOnServer(api).single().status)
        // A frozen card hides the statement row and the fill-up button.
        assertFalse(detail.binding.llGetStatement.isShown || detail.binding.btnFillUp.isShown)
        // The same row unfreezes the card, back to ATTACHED.
        detail.binding.llFreezeTheCard.performClick()
        confirmLatestDialog()
        waitFor("the unfrozen card") { detail.binding.tvFreezeTheCard.text == app.getString(R.string.cards_detail_freeze_card) }
        assertEquals("ATTACHED", cardsOnServer(api).single().status)

        // new Visa PIN: the server's answer is shown
        detail.binding.llChangePinVisa.performClick()
        // The server's answer to the Visa PIN request is shown as a toast starting with "Новый
        // PIN-код".
        confirmLatestDialog()
        waitFor("the PIN answer") { ShadowToast.getTextOfLatestToast()?.startsWith("Новый PIN-код") == true }

        // card info with copy
        detail.binding.llCardInformation.performClick()
        val info = started<CardInfoActivity>(detail)
        shows(info.binding.root, "4169000011112223")
        // Tapping the shown number copies it; the clipboard's first item holds the full number.
        tap(info.binding.root, "4169000011112223")
        assertEquals("4169000011112223", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        // statement
        detail.binding.llGetStatement.performClick()
        val statement = started<CardStatementActivity>(detail)
        // A statement line from the server is shown.
        shows(statement.binding.root, "NETFLIX.COM")

        // fill up: a Visa card is filled up through its payment service, with the card's number
        detail.binding.btnFillUp.performClick()
        // Waits with peek, then takes the intent; a Visa card goes to PaymentActivity with
        // service_id 301 and the card number as account.
        waitFor("the fill-up screen") { shadowOf(detail).peekNextStartedActivity() != null }
        val fillUp = shadowOf(detail).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, fillUp.component!!.className)
        assertEquals(301L, fillUp.getLongExtra("service_id", 0))
        assertEquals("4169000011112223", fillUp.getStringExtra("account"))

        // detach: gone from the server, and from the list after a pull
        detail.binding.llUnAttachedCard.performClick()
        // Detaching needs confirmation; the detail screen then finishes with a toast.
        confirmLatestDialog()
        waitFor("the card removed") { detail.isFinishing }
        assertEquals(app.getString(R.string.cards_card_removed), ShadowToast.getTextOfLatestToast())
        assertTrue(cardsOnServer(api).none { it.cardHash == hash })
        // The tab does not drop the card on its own; a pull reloads the list without it, while the
        // order card remains.
        pullToRefresh(root)
        waitFor("the list without the card") { !shownTexts(root).contains("Visa 2223") && shownTexts(root).contains("Закажите карту Humo с доставкой") }
    }

    @Test
    fun attachOwnCardWithTheSmsCode() {
        val api = JobSteps.signIn("900500003")
        val (main, root) = cardsTab()
        shows(root, "Закажите карту Humo с доставкой")
        tap(openAddCardSheet(main, root), app.getString(R.string.title_cards_milli))
        // The Korti Milli row of the sheet opens AddCardActivity.
        val add = started<AddCardActivity>(main)

        add.binding.tilCardNumber.editText!!.setText("9762000012345673")
        add.binding.tilCardHolder.editText!!.setText("ALISHER KARIMOV")
        add.binding.tilExpiryDate.editText!!.setText("1230")
        add.binding.tilCvv.editText!!.setText("123")
        // With all fields valid, the attach request goes out and the screen switches to the SMS
        // code step.
        add.binding.btnAttach.performClick()
        waitFor("the SMS code step") { add.otpRequested }
        // The form is hidden but keeps its space; the resend button starts disabled while its
        // timer runs.
        assertEquals(View.INVISIBLE, add.binding.formLayout.visibility)
        assertFalse(add.binding.otpBinding.resendButton.isEnabled)

        // CVC help opens and closes
        add.binding.imgCvvInfo.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val help = ShadowDialog.getLatestDialog()
        // The help dialog's OK button closes it.
        help.findViewById<View>(R.id.btnOK).performClick()
        assertFalse(help.isShowing)

        // the resend timer runs out; a resend the server refuses (too early) does not restart it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertTrue(add.binding.otpBinding.resendButton.isEnabled)
        add.binding.otpBinding.resendButton.performClick()
        // The server refuses the early resend with a dialog whose text starts with "Повторная
        // отправка".
        waitFor("the refusal") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("Повторная отправка") })
        // After the refusal the button stays enabled and shows its plain resend text.
        assertTrue(add.binding.otpBinding.resendButton.isEnabled)
        assertEquals(app.getString(R.string.otp_resend), add.binding.otpBinding.resendButton.text.toString())

        // Setting the full code on the input sends it without any further tap.
        add.binding.otpBinding.codeInput.otpCode = StubServer.smsCode(cardPhone)
        waitFor("the card attached") { add.isFinishing }
        // The server stores the number masked, showing the first six and last four digits.
        assertEquals(listOf("976200******5673"), cardsOnServer(api).map { it.maskedPan })
        pullToRefresh(root)
        // Pulling the list shows the new card.
        shows(root, "Корти Милли 5673")

        // the new Korti Milli card is filled up by a transfer to its number
        tap(root, "Корти Милли 5673")
        val detail = started<CardDetailActivity>(main)
        detail.binding.btnFillUp.performClick()
        waitFor("the fill-up screen") { shadowOf(detail).peekNextStartedActivity() != null }
        val fillUp = shadowOf(detail).nextStartedActivity
        // A Korti Milli card is filled up through TransferToTJActivity, with type "transfer_to_km"
        // and its full number.
        assertEquals(TransferToTJActivity::class.java.name, fillUp.component!!.className)
        assertEquals("9762000012345673", fillUp.getStringExtra("account"))
        assertEquals("transfer_to_km", fillUp.getStringExtra("transfer_type"))
    }

    @Test
    fun otherBanksCardThroughItsWebFormReturnsToTheList() {
        val api = JobSteps.signIn("900500004")
        val (main, root) = cardsTab()
        shows(root, "Закажите карту Humo с доставкой")
        val sheet = openAddCardSheet(main, root)
        tap(sheet, app.getString(R.string.title_visa_card))
        // The Visa row asks for confirmation before the attach screen starts.
        confirmLatestDialog()
        sendAttachForm(started<AttachOtherCardsActivity>(main))

        // The card from the bank's form is stored with type MVM.
        assertEquals(listOf("MVM"), cardsOnServer(api).map { it.cardType })
        pullToRefresh(root)
        shows(root, "МИР 4446")
    }

    /** A list answered with no body shows the empty tab; its error that arrives after the user has left the tab is kept. */
    @Test
    fun anEmptyListAnswerAndAnErrorAfterLeavingTheTab() {
        JobSteps.signIn("900500006")
        // The latch holds a count of one, released by countDown after the tab is left.
        val answer = CountDownLatch(1)   // the second list's answer waits until the user has left the tab
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                // Counts list requests; the check reads the count before incrementing it, so only
                // the first list request gets 204.
                var lists = 0
                // The dispatcher runs on the server's thread, so the await in the last branch
                // delays only that answer, for at most 10 s.
                override fun dispatch(request: RecordedRequest) = when {
                    // Every request except the card list fails with 500.
                    !request.path!!.startsWith("/v1/cards/list") -> MockResponse().setResponseCode(500).setBody("{\"reason\":\"busy\"}")
                    // The first list answer is a 204 with no body, which the tab shows as its
                    // empty state.
                    lists++ == 0 -> MockResponse().setResponseCode(204)
                    else -> MockResponse().setResponseCode(500).setBody("{\"reason\":\"busy\"}").also { answer.await(10, TimeUnit.SECONDS) }
                }
            }
            // Set after the dispatcher and before any screen calls the server.
            System.setProperty("humo.base_url", server.url("/").toString())
            val (main, root) = cardsTab()
            waitFor("the empty tab") { root.findViewById<View>(R.id.esLogin).isShown }
            // The pull sends the second list request, whose answer is held back.
            pullToRefresh(root)
            // Leaves the Cards tab for home before that answer arrives.
            main.binding.navView.selectedItemId = R.id.navigation_home
            shadowOf(Looper.getMainLooper()).idle()
            answer.countDown()
            // Asked from the activity, so this is the activity-scoped instance; its state must
            // turn to ERROR even though the tab is gone.
            val cards = ViewModelProvider(main)[CardsViewModel::class.java]
            waitFor("the list's error") { cards.state.value == CardsViewModel.CardsState.ERROR }
        }
        // Runs after the mock server is closed.
        StubServer.start()
    }

    /** The card number and expiry checks before anything is sent, then the server's expiry check. */
    @Test
    fun cardNumberAndExpiryChecks() {
        JobSteps.signIn("900500005")
        // Built directly from newIntent, without going through the Cards tab.
        val add = Robolectric.buildActivity(AddCardActivity::class.java, AddCardActivity.newIntent(app)).setup().get()
        val b = add.binding
        val numberError = app.getString(R.string.cards_error_wrong_card_pan)

        // leaving the number field: 16 digits failing the Luhn check, and too few digits, are refused
        for (number in listOf("9762000012345674", "976200001234567")) {
            b.tilCardNumber.editText!!.setText(number)
            // Calls the focus listener directly to act as leaving the field.
            b.tilCardNumber.editText!!.onFocusChangeListener.onFocusChange(b.tilCardNumber.editText, false)
            assertEquals(numberError, b.tilCardNumber.error?.toString())
        }
        b.tilCardNumber.editText!!.setText("9762000012345673")
        b.tilCardNumber.editText!!.onFocusChangeListener.onFocusChange(b.tilCardNumber.editText, false)
        // A valid number clears the error.
        assertEquals(null, b.tilCardNumber.error?.toString())
        // A two-digit CVV is refused when leaving the field.
        b.tilCvv.editText!!.setText("12")
        b.tilCvv.editText!!.onFocusChangeListener.onFocusChange(b.tilCvv.editText, false)
        assertEquals(app.getString(R.string.card_error_cvc_cvv2_incorrect), b.tilCvv.error?.toString())

        // attach: one word as holder, an unfinished expiry, a short CVV each stop before the server
        b.tilCardHolder.editText!!.setText("ALISHER")
        b.btnAttach.performClick()
        assertEquals(numberError, b.tilCardHolder.error?.toString())
        b.tilCardHolder.editText!!.setText("ALISHER KARIMOV")
        // "123" is not a complete MMYY expiry.
        b.tilExpiryDate.editText!!.setText("123")
        b.btnAttach.performClick()
        assertEquals(app.getString(R.string.cards_error_expiration_date_incorrect), b.tilExpiryDate.editText!!.error?.toString())
        // "0120" is complete (month 01, year 20), but the CVV is still "12", so the CVV error
        // comes next.
        b.tilExpiryDate.editText!!.setText("0120")
        b.btnAttach.performClick()
        assertEquals(app.getString(R.string.card_error_cvc_cvv2_incorrect), b.tilCvv.editText!!.error?.toString())
        // None of these attempts reached the SMS step.
        assertFalse(add.otpRequested)

        // a well-formed but expired date is refused by the server, whose reason is shown
        b.tilCvv.editText!!.setText("123")
        // With a three-digit CVV the request is sent, and the server rejects the past date with
        // its reason in a dialog.
        b.btnAttach.performClick()
        waitFor("the server's refusal") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(shownTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Срок действия карты истёк"))
        assertFalse(add.otpRequested)
    }

    /** Which rows the card screen shows for which card; and the guest's Cards tab. */
    @Test
    fun rowsShownForEachCardTypeAndTheGuestsCardsTab() {
        StubServer.start()
        // Opens CardDetailActivity for a built ItemCards with the given bank, type and status.
        // Reports which of five rows are shown, in the order of the comment below.
        fun rows(bank: String, type: String, status: String = "ATTACHED"): List<Boolean> {
            val card = ItemCards(cardHolder = "A B", cardHash = "h", maskedPan = "9762********0000", label = "L", cardType = type,
                cardColor = "#000000", cardFontColor = "#FFFFFF", bankAbbr = bank, status = status)
            // The card is passed as the "card_item" extra.
            val d = Robolectric.buildActivity(CardDetailActivity::class.java, Intent(app, CardDetailActivity::class.java).putExtra("card_item", card)).setup().get()
            return with(d.binding) { listOf(btnFillUp, llCardInformation, llChangePinVisa, llFreezeTheCard, llGetStatement).map { it.isShown } }
        }
        //                                    fill up, info,  PIN,   freeze, statement
        assertEquals(listOf(true, false, false, false, true), rows("HMO", "KM"))
        assertEquals(listOf(true, true, true, true, true), rows("HMO", "VISA"))
        // A blocked HMO Visa keeps info and freeze but loses fill up and statement.
        assertEquals(listOf(false, true, false, true, false), rows("HMO", "VISA", "BLOCKED"))
        // Cards of other banks, here ESB with KM and SBR with MVM, show only the statement row.
        assertEquals(listOf(false, false, false, false, true), rows("ESB", "KM"))
        assertEquals(listOf(false, false, false, false, true), rows("SBR", "MVM"))

        val (main, root) = cardsTab()   // no token stored: a guest
        // Without a sign-in, the tab shows its signed-out state instead of the content.
        assertTrue(root.findViewById<View>(R.id.esNoLogin).isShown)
        assertFalse(root.findViewById<View>(R.id.llContent).isShown)
        tap(root, app.getString(R.string.cards_sign_in))
        // The sign-in button there opens OtpActivity.
        assertEquals(OtpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
