/*
 * Checks the payment screens' rules one at a time, on LahzaActivity, PaymentActivity and
 * VisaDirectPaymentActivity built directly, with StubServer answering their requests. The tests
 * set screen state such as fees, pay types and fields straight on the activity, then read back
 * errors, computed amounts, button states and the intents the screens start. Amounts are checked
 * as text, with a comma as the decimal mark, after worked fee arithmetic. Server refusals are read
 * from the latest dialog's text, polled until it contains the expected reason.
 */
package tj.humo.transfer.payments

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppTestRunner
import testing.StubServer
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.cards.CardFeeItem
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.ui.more.paymentServices.PaymentActivity
import tj.humo.transfer.ui.payments.lahza.LahzaActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity
import app.transfer.lahza.ConfirmLahzaDialog

/** The rules the payment jobs rest on, on the screens themselves against the stand-in server. */
@RunWith(AppTestRunner::class)
class PaymentRulesTest {
    /**
     * The Robolectric application, used for intents and the phone book.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Falls back to an empty text while there is no dialog or window yet, so a polled contains()
     * stays false instead of throwing.
     */
    private fun lastDialogText() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""

    @Test
    fun phoneTransferAmountsAndFees() {
        StubServer.start()
        // Built with no extras, so it starts with an empty number and amount.
        val lahza = Robolectric.buildActivity(LahzaActivity::class.java).setup().get()
        waitFor("the fee rates") { lahza.defaultFees.isNotEmpty() }
        val rate = lahza.binding.tvCurrencyrate.text.toString()
        // The rate is shown per 1 RUB with four decimals, followed by the currency code.
        assertTrue(rate, rate.startsWith("1 RUB = ") && rate.contains("0,1152") && rate.contains("TJS"))
        val amount = lahza.binding.textFieldAmount.editText!!

        amount.setText("50")                                  // below the MVM minimum of 100 RUB
        assertTrue(lahza.binding.textFieldAmount.isErrorEnabled)
        assertFalse(lahza.binding.btnTransferLahza.isEnabled)
        amount.setText("05")                                  // not an amount at all
        assertTrue(lahza.binding.textFieldAmount.isErrorEnabled && !lahza.isAmountValid)

        // Setting fee directly replaces what the server sent, so the amounts below follow only
        // this rule.
        lahza.fee = CardFeeItem(minSum = 10.0, maxSum = 10000.0, curIso = "RUB", buy = 0.1152, percentage = 1.5, fixedFee = 50.0, fixedAmount = 3000.0)
        amount.setText("1000")                                // below fixedAmount: only the fixed fee, (1000 - 50) * 0.1152
        assertTrue(lahza.binding.tvPayAmount.text.toString(), lahza.binding.tvPayAmount.text.contains("109,44"))
        amount.setText("4000")                                // at or above it: only the percentage, (4000 - 60) * 0.1152
        // 4000 at 1.5% is 60, and 3940 times 0.1152 is 453.888; the expected 453,88 means the
        // third decimal is dropped, not rounded up.
        assertTrue(lahza.binding.tvPayAmount.text.toString(), lahza.binding.tvPayAmount.text.contains("453,88"))
        // With takeBoth set, the percentage and the fixed fee are both taken, at a rate of 1.
        lahza.fee = CardFeeItem(minSum = 10.0, maxSum = 10000.0, curIso = "TJS", buy = 1.0, percentage = 1.0, fixedFee = 3.0, takeBoth = true)
        amount.setText("100")                                 // both: 100 - 1% - 3
        // 100 less 1% is 99, less the fixed 3 is 96.
        assertTrue(lahza.binding.tvPayAmount.text.toString(), lahza.binding.tvPayAmount.text.contains("96,00"))

        // A pay type with a prefix rule for the number wins over the default rule of its type.
        lahza.prefixFees = listOf(CardFeeItem(cardType = "HALYK", fromCurIso = "TJS", receiverCardRegExp = "^93", minSum = 1.0, maxSum = 5.0))
        lahza.binding.textFieldPhone.editText!!.setText("935550000")
        // A number starting with 93 under the second pay type matches the prefix rule's ^93, so
        // its maxSum of 5 is chosen.
        lahza.onPayTypeSelected(lahza.payTypes[1])
        assertEquals(5.0, lahza.fee.maxSum, 0.0)
        lahza.binding.textFieldPhone.editText!!.setText("905550000")
        // Changing the number re-chooses the fee; a number starting with 90 no longer matches and
        // gets a fee with maxSum 10000.
        assertEquals(10000.0, lahza.fee.maxSum, 0.0)
    }

    @Test
    fun prefilledNumberAndAmountAreCheckedAgainstTheRatesThatComeLater() {
        StubServer.start()
        // The number and amount arrive as extras, before any rates or precheck exist.
        val intent = Intent(app, LahzaActivity::class.java).putExtra("account", "900000001").putExtra("amount", 1000.0)
        val lahza = Robolectric.buildActivity(LahzaActivity::class.java, intent).setup().get()
        // Both replies are asynchronous, so the test waits for the rates and the owner's check
        // together before judging the prefilled amount.
        waitFor("the fee rates and the number's owner") { lahza.defaultFees.isNotEmpty() && lahza.isPrecheckOk }
        // 1000 RUB is within the MVM limits of 100 to 150 000: (1000 - 1.5%) * 0.1152.
        assertFalse(lahza.binding.textFieldAmount.error.toString(), lahza.binding.textFieldAmount.isErrorEnabled)
        assertTrue(lahza.binding.tvPayAmount.text.toString(), lahza.binding.tvPayAmount.text.contains("113,47"))
        assertTrue(lahza.binding.btnTransferLahza.isEnabled)
    }

    @Test
    fun pickedNumberWithoutCardAsksForTheRegionBeforeAGuestTransfer() {
        StubServer.start()
        PhoneBook.install()
        // add returns the contact's row, which is then handed back as the picker's result.
        val row = PhoneBook.add(app, "Rustam", "+992 (93) 555-00-00")
        val lahza = Robolectric.buildActivity(LahzaActivity::class.java).setup().get()
        waitFor("the fee rates") { lahza.defaultFees.isNotEmpty() }
        // The phone field's end icon starts the contact picker for a result.
        lahza.binding.textFieldPhone.findViewById<View>(R.id.text_input_end_icon).performClick()
        val pick = shadowOf(lahza).nextStartedActivityForResult
        // Feeding the picked row back as a RESULT_OK reply is the same as the user choosing that
        // contact.
        shadowOf(lahza).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(row))

        waitFor("the number's check") { lahza.isPrecheckOk }
        // The picked number loses its country code and formatting, so +992 (93) 555-00-00 becomes
        // 935550000.
        assertEquals("935550000", lahza.maskEditText.rawText)
        assertEquals(View.VISIBLE, lahza.binding.llPrecheckError.visibility)
        // A number without a card shows the precheck error and asks for a region.
        assertEquals(View.VISIBLE, lahza.binding.cvRegion.visibility)
        lahza.binding.textFieldAmount.editText!!.setText("1000")

        lahza.binding.btnTransferLahza.performClick()                   // no region yet: the server refuses
        waitFor("the confirm dialog") { lahza.shown<ConfirmLahzaDialog>()?.view != null }
        lahza.shown<ConfirmLahzaDialog>()!!.requireView().findViewById<View>(R.id.btnTransferLahzaConfirm).performClick()
        // The refusal arrives as a dialog, so its text is polled for the server's reason.
        waitFor("the server's reason") { lastDialogText().contains("Выберите регион") }

        lahza.binding.cvRegion.performClick()
        // clickOnItem(1) picks the second entry of the region dialog, which sets the region's
        // label.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        assertEquals("Худжанд", lahza.binding.tvRegion.text.toString())
        lahza.binding.btnTransferLahza.performClick()
        waitFor("the confirm dialog") { lahza.shown<ConfirmLahzaDialog>()?.view != null }
        lahza.shown<ConfirmLahzaDialog>()!!.requireView().findViewById<View>(R.id.btnTransferLahzaConfirm).performClick()
        var web: Intent? = null
        // nextStartedActivity empties the queue, so the last non-null intent is kept across polls
        // until one with a payment_url shows up.
        waitFor("the bank's page") { web = shadowOf(lahza).nextStartedActivity ?: web; web?.hasExtra("payment_url") == true }
        assertTrue(web!!.getStringExtra("payment_url")!!.contains("/web/pay/"))
    }

    @Test
    fun servicePrecheckRedirectsByPrefixAndCardCodes() {
        StubServer.start()
        // The service is chosen by its id, which is the extra the screen reads.
        val intent = Intent(app, PaymentActivity::class.java).putExtra("service_id", 100L)
        val controller = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup()
        var pay = controller.get()
        waitFor("the service's fields") { pay.binding.textFieldAccount.hint?.isNotEmpty() == true }
        // With no pay type picked the code is MVM; the second pay type gives KM, and a picked card
        // sends its hash instead.
        assertEquals("MVM", pay.getPaymentCardCode())
        pay.onPayTypeSelected(pay.payTypes[1])
        assertEquals("KM", pay.getPaymentCardCode())
        pay.itemPayType = ItemPayTypeDialog(cardHash = "h1", payType = "card", cardType = "KM", currency = "TJS", embName = "")
        assertEquals("h1", pay.getPaymentCardCode())

        pay.etAccount.requestFocus()
        // Typing the number and moving focus to the amount starts the precheck.
        pay.etAccount.setText("931234567")
        pay.etAmount.requestFocus()
        // Tcell's number: the precheck sends the user on to Tcell's own page with the number kept.
        waitFor("the redirect") { pay.intent.getLongExtra("service_id", 0) == 101L }
        assertEquals("931234567", pay.intent.getStringExtra("account"))
        // A toast tells the user about the redirect.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("перенаправили"))
    }

    @Test
    fun visaDirectChecksTheHolderNameAfterThePrecheck() {
        StubServer.start()
        // Service 401 is the Visa Direct service this screen loads its fields for.
        val intent = Intent(app, VisaDirectPaymentActivity::class.java).putExtra("service_id", 401L)
        val visa = Robolectric.buildActivity(VisaDirectPaymentActivity::class.java, intent).setup().get()
        waitFor("the service's fields") { visa.binding.tvServiceName.text.isNotEmpty() }
        visa.binding.textFieldAccount.editText!!.requestFocus()
        visa.binding.textFieldAccount.editText!!.setText("4111111111111112")   // fails Luhn: the server refuses
        visa.binding.textFieldAmount.editText!!.requestFocus()
        waitFor("the server's reason") { lastDialogText().contains("Неверный номер карты") }
        // A refused card leaves the precheck failed, so payment stays blocked.
        assertFalse(visa.precheckPassed)

        visa.binding.textFieldAccount.editText!!.requestFocus()
        visa.binding.textFieldAccount.editText!!.setText("4111111111111111")
        visa.binding.textFieldAmount.editText!!.requestFocus()
        // The valid card passes only after focus leaves the account field again.
        waitFor("the card's precheck") { visa.precheckPassed }
        visa.binding.textFieldAmount.editText!!.setText("600")
        // A test name, a single word and a Cyrillic name must each keep the pay button disabled.
        for (name in listOf("TEST TEST", "IVAN", "ИВАН ПЕТРОВ")) {
            visa.binding.textFieldReceiverInfo.editText!!.setText(name)
            assertFalse(name, visa.binding.btnPay.isEnabled)
        }
        visa.binding.textFieldReceiverInfo.editText!!.setText("Ivan Petrov")
        // A Latin first and last name, with an amount and a passed precheck, enables payment.
        assertTrue(visa.binding.btnPay.isEnabled)
        visa.binding.textFieldAmount.editText!!.setText("400")              // below the MVM minimum of 500 RUB
        assertFalse(visa.binding.btnPay.isEnabled)
    }
}
