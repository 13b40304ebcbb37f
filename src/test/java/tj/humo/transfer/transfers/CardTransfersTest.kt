/*
 * End-to-end card transfer tests on the stub server. Each test builds MainActivity, taps through
 * countries and types, and builds the next activity itself from the intent the previous one
 * recorded. It then types input, confirms in a sheet and waits on the result. Results are checked
 * against card balances and the transaction list read back through Steps.api. The helpers at the
 * top share the typing, card picking and TJ form filling that several tests repeat.
 */
package tj.humo.transfer.transfers

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.AppTestRunner
import testing.StubServer
import testing.submitWebForm
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.ui.MainActivity
import tj.humo.transfer.ui.home.ChooseCountryFragment
import tj.humo.transfer.ui.home.ChooseTypeFragment
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import tj.humo.transfer.ui.payments.transfer.TransferWebActivity
import transfer.confirm.ConfirmOtpSheet
import java.net.URL
import java.time.Duration

/**
 * The TJ, Russia and guest card transfers and the favourites, each from the app's start with typed
 * input, against the stand-in server.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CardTransfersTest {

    /**
     * Empty when no dialog exists; the in checks below match one whole shown text, not a
     * substring.
     */
    private fun dialogTexts() = Steps.texts(ShadowDialog.getLatestDialog()?.window?.decorView)

    /** Types the receiver's card as a user does (focus, digits, then on to the amount). */
    private fun typeCard(field: EditText, digits: String) {
        // Focus comes first, so the field receives the digits while focused, as it would when a
        // user types them.
        field.requestFocus()
        field.setText(digits)
    }

    private fun pickCard(screen: androidx.fragment.app.FragmentActivity, open: View, tag: String, lastDigits: String) {
        // The click opens the card sheet; the row is then found by the card's last digits once the
        // sheet under the tag has its view.
        open.performClick()
        Steps.tapRow(Steps.sheet(screen, tag).requireView().findViewById<RecyclerView>(R.id.rvPayTypes), lastDigits)
    }

    /** Home -> Tajikistan -> Korti Milli; the receiver's card, the user's card and the amount typed. */
    private fun tjScreenFilled(cardEnd: String, amount: String): TransferToTJActivity {
        // Only the started intent is used; the screen is built from it because the test runner
        // does not launch started activities by itself.
        val (_, intent) = Steps.openFromHome("Таджикистан", "Корти Милли")
        val screen = Robolectric.buildActivity(TransferToTJActivity::class.java, intent).setup().get()
        // The card sheet is only opened once the user's KM cards have loaded, so the row exists.
        waitFor("the user's cards") { screen.payTypes.any { it.cardType == "KM" } }
        typeCard(screen.etAccount, "9762106000000012")
        pickCard(screen, screen.binding.cvPayType, "showing PayTypeFragmentDialog", cardEnd)
        screen.etAmount.setText(amount)
        // The precheck passes once the receiver's card is looked up, and the amount is then final.
        waitFor("the receiver's name") { screen.isPrecheckPassed }
        return screen
    }

    @Test
    fun tjTransferFromHomeGoesThroughAndTheBalanceDrops() {
        // Signs in a seeded user, so the screens load that user's cards.
        Steps.signIn("900600001")
        // Over the code threshold (1000): the TJ screen has no code step, so the server carries it out at once.
        val screen = tjScreenFilled("0014", "1200")

        // The shown text is the failure message, so a mismatch prints what the screen holds.
        assertTrue(screen.binding.tvClientName.text.toString(), "Bahrom Z." in screen.binding.tvClientName.text)
        assertTrue(screen.binding.tvPayAmount.text.toString(), "194" in screen.binding.tvPayAmount.text)
        screen.binding.btnTransfer.performClick()
        // The confirm sheet is awaited under its tag before its pay button is tapped.
        Steps.sheet(screen, "ConfirmPaymentBottomSheet").requireView().findViewById<View>(R.id.btnPay).performClick()
        waitFor("the success dialog") { "Transfer completed successfully" in dialogTexts() }

        assertEquals(2800.0, Steps.balance("0014"), 0.001)
        // The latest transaction, the first of page one, is the one just made.
        assertEquals("transfer_to_km", Steps.api().getTransactions(1).execute().body()!!.first().operType)
    }

    @Test
    fun russianTransferConfirmsTheFeeAsksForTheSmsCodeRefusesAWrongOneResendsItAndCompletesWithTheRightOne() {
        // The sign-in code is kept so the wait below can tell the transfer's SMS code apart from
        // it.
        val loginCode = Steps.signIn("900600002")
        val (_, intent) = Steps.openFromHome("Россия", "На карту России")
        val screen = Robolectric.buildActivity(TransferToRussiaActivity::class.java, intent).setup().get()
        waitFor("cards and rates") { screen.currentFee.cardType == "KM" }
        typeCard(screen.etAccount, "2200600000000019")
        screen.etAmount.setText("1000")
        waitFor("the receiver's name") { screen.isPrecheckPassed }
        // The amount may use a no-break space or a plain space as its thousands separator, so
        // either form is accepted.
        assertTrue(screen.binding.tvPayAmount.text.toString(), "8\u00a0593,75" in screen.binding.tvPayAmount.text ||
            "8 593,75" in screen.binding.tvPayAmount.text)

        screen.binding.btnTransfer.performClick()
        // The fee note must be accepted with its positive button before the code sheet appears.
        val feeNote = Steps.sheet(screen, "cardFeeConfirmation").dialog as AlertDialog
        assertTrue(Steps.texts(feeNote.window!!.decorView).contains("Банк получателя может взять комиссию за зачисление"))
        feeNote.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val sheet = Steps.sheet(screen, "ConfirmPaymentOtpBottomSheet") as ConfirmOtpSheet
        var code = loginCode
        // Waits until the server's latest code for this number differs from the sign-in code.
        waitFor("the SMS code") { StubServer.smsCode("992900600002").also { code = it } != loginCode }
        val otp = sheet.binding!!.etOtpCheck
        // Swaps the first digit for one it cannot be, so the code is always wrong: 123456 becomes
        // 923456 and 912345 becomes 012345.
        otp.otpCode = (if (code[0] == '9') "0" else "9") + code.drop(1)
        sheet.binding!!.btnPay.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.contains("Неверный код") == true }
        // After a wrong code the sheet stays open and the balance is untouched at 4000.
        assertTrue(sheet.isAdded)
        assertEquals(4000.0, Steps.balance("0022"), 0.001)

        // Resend opens after the sheet's 60 s; the new code replaces the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        // Resend is tapped only after the idle advances the clock past the 60 s.
        sheet.binding!!.btnResendOtp.performClick()
        val first = code
        // The first code is kept so the wait ends only when the resend has produced a different
        // one.
        waitFor("a new SMS code") { StubServer.smsCode("992900600002").also { code = it } != first }
        // Resend must turn disabled again and the typed code must be cleared before the new code
        // is entered.
        waitFor("the cleared code fields") { otp.otpCode.isEmpty() && !sheet.binding!!.btnResendOtp.isEnabled }
        otp.otpCode = code
        sheet.binding!!.btnPay.performClick()
        waitFor("the success dialog") { "Transfer completed successfully" in dialogTexts() }
        // 4000 minus the 1000 sent leaves 3000.
        assertEquals(3000.0, Steps.balance("0022"), 0.001)
        assertEquals("EXECUTED", Steps.api().getTransactions(1).execute().body()!!.first().status)
    }

    @Test
    fun guestTransferOpensTheWebStepWhichReturnsToTheApp() {
        // No sign in, so the app runs as a guest and pays through the web step.
        StubServer.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Steps.home(main).binding!!.btnTransfer.performClick()
        Steps.tapRow(Steps.waitForFragment<ChooseCountryFragment>(main).binding!!.rvCountries, "Таджикистан")
        Steps.tapRow(Steps.waitForFragment<ChooseTypeFragment>(main).binding!!.rvTypes, "Корти Милли")
        var intent: android.content.Intent? = null
        // Reading nextStartedActivity consumes the intent, so it is kept in the variable as soon
        // as it appears.
        waitFor("the transfer screen") { shadowOf(main).nextStartedActivity?.also { intent = it } != null }
        val screen = Robolectric.buildActivity(TransferToTJActivity::class.java, intent).setup().get()
        // A guest's fee resolves to the MVM card type once the rates load.
        waitFor("the rates") { screen.currentFee.cardType == "MVM" }
        typeCard(screen.etAccount, "9762106000000012")
        screen.etAmount.setText("500")
        waitFor("the receiver's name") { screen.isPrecheckPassed }
        screen.binding.btnTransfer.performClick()
        Steps.sheet(screen, "ConfirmPaymentBottomSheet").requireView().findViewById<View>(R.id.btnPay).performClick()

        var webIntent: android.content.Intent? = null
        waitFor("the web step") { shadowOf(screen).nextStartedActivity?.also { webIntent = it } != null }
        val web = Robolectric.buildActivity(TransferWebActivity::class.java, webIntent).setup().get()
        val page = webIntent!!.getStringExtra("payment_url")!!
        // The web view must have loaded exactly the payment url passed in the intent.
        assertEquals(page, shadowOf(web.binding.webView).lastLoadedUrl)
        assertEquals(500f, webIntent!!.getFloatExtra("amount", 0f))

        // The payer fills the bank's page; it answers with the way back to the app.
        assertTrue(submitWebForm(web.binding.webView, "pan" to "2200600000000019", "exp" to "0830", "holder" to "OLGA SMIRNOVA", "cvv" to "619", "action" to "pay"))
        // Reading the page again after submitting shows the transfer as executed on the server.
        assertTrue(URL(page).readText().contains("EXECUTED"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        // The OK button of the result dialog leads back to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
    }

    @Test
    fun favouriteIsSavedReopenedFromHomeWithItsValuesAndDeleted() {
        Steps.signIn("900600003")
        val screen = tjScreenFilled("0030", "150")
        // Saving starts from a filled screen, so the favourite stores the receiver, the card and
        // the amount.
        screen.binding.imgAddPaymentModel.performClick()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etNamePaymentModelDialog).setText("Бахром")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAdd).performClick()
        waitFor("the saved note") { "Added to favourites" in dialogTexts() }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val favourites = Steps.home(main).binding!!.rvFavorite
        Steps.tapRow(favourites, "Бахром")
        // A new screen is built from the favourite's intent, so the values checked below come from
        // the favourite and not from the first screen.
        val again = Robolectric.buildActivity(TransferToTJActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitFor("the favourite's card") { again.selectedPayType.cardType == "KM" }
        // rawText is the card number without display formatting.
        assertEquals("9762106000000012", again.etAccount.rawText)
        assertEquals(150.0, again.etAmount.text.toString().toDouble(), 0.001)
        assertTrue(again.selectedPayType.cardNumber.endsWith("0030"))
        assertTrue(again.binding.btnTransfer.isEnabled)

        // The favourite is the only row, so it is child 0.
        favourites.getChildAt(0).findViewById<View>(R.id.ivDelete).performClick()
        // Both the server's list and the home list must be empty before the test ends.
        waitFor("the list without it") { Steps.api().getPaymentModels().execute().body()!!.isEmpty() && favourites.adapter!!.itemCount == 0 }
    }
}
