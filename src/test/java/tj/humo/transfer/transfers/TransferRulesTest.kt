/*
 * Checks of the TJ and Russia transfer screens' fee rules: how a fee entry is picked, how fee and
 * credited amount are computed and shown, and which amounts are accepted. Screens are built
 * straight from intents with no sign in. Each waits for its fee tables, then a card is selected
 * with onPayTypeSelected and amounts or receiver numbers are set. The shown helper reads the same
 * figures off both the screen and the confirm sheet, so the two can be compared in one list.
 */
package tj.humo.transfer.transfers

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import testing.AppTestRunner
import testing.StubServer
import testing.waitFor
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.transfer.ItemPayTypeDialog
import tj.humo.transfer.ui.payments.transfer.TransferToRussiaActivity
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity

/** The rules the transfer screens rest on, with the stand-in server's fee tables. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TransferRulesTest {

    /**
     * No-break spaces become plain ones and runs of spaces collapse, so 7 800,00 compares the same
     * in any locale; a null text becomes the string null.
     */
    private fun norm(text: CharSequence?) = text.toString().replace('\u00a0', ' ').replace(Regex(" +"), " ").trim()

    /**
     * A null fromCardType leaves the card choice to the screen.
     */
    private fun tjScreen(type: String = "transfer_to_km", fromCardType: String? = null): TransferToTJActivity {
        StubServer.start()
        val intent = Intent(Steps.app, TransferToTJActivity::class.java).putExtra("transfer_type", type)
            .putExtra("from_card_type", fromCardType)
        val screen = Robolectric.buildActivity(TransferToTJActivity::class.java, intent).setup().get()
        // Fee tables are awaited first, since selecting a card before they load leaves no fee
        // entry to pick.
        waitFor("the fee tables") { screen.defaultCardFees.isNotEmpty() }
        return screen
    }

    /**
     * The card number is fixed, so the fee is chosen only by the card type and currency passed in.
     */
    private fun card(type: String, currency: String) =
        ItemPayTypeDialog(payType = "card", cardType = type, currency = currency, cardNumber = "4169000000000000", embName = "")

    /** Fee and credited amount on screen for [amount], and in the confirm sheet. */
    private fun TransferToTJActivity.shown(amount: String): List<String> {
        etAmount.setText(amount)
        binding.btnTransfer.performClick()
        // Pending transactions are run so the sheet's rows are laid out before they are read.
        val rows = Steps.sheet(this, "ConfirmPaymentBottomSheet").also { supportFragmentManager.executePendingTransactions() }
            .requireView().findViewById<android.view.ViewGroup>(R.id.llDescriptions)
        val sheet = (0 until rows.childCount).map { rows.getChildAt(it) }
            .associate { norm(it.findViewById<TextView>(R.id.tvKey).text) to norm(it.findViewById<TextView>(R.id.tvValue).text) }
        (supportFragmentManager.findFragmentByTag("ConfirmPaymentBottomSheet") as androidx.fragment.app.DialogFragment).dismissNow()
        // Order is fee and credited amount on screen, then the same two in the sheet; a missing
        // key throws.
        return listOf(norm(binding.tvFee.text), norm(binding.tvPayAmount.text), sheet["Fee"]!!, sheet["The recipient gets"]!!)
    }

    @Test
    fun feeAndCreditedAmountInEachMode() {
        val screen = tjScreen()
        // HALYK's entry takes both the percentage and the fixed fee.
        screen.onPayTypeSelected(screen.payTypes.first { it.cardType == "HALYK" })
        // Percentage and fixed fee both taken: 100 - 1% - 3 = 96, at a rate of 1.
        assertEquals(listOf("1% + 3 TJS", "96,00 TJS", "1% + 3 TJS", "96,00 TJS"), screen.shown("100"))
        screen.onPayTypeSelected(screen.payTypes.first { it.cardType == "MVM" })
        // Below the fixed amount (3000 RUB) only the fixed fee: (600 - 50) * 0.1152.
        assertEquals(listOf("50,00 RUB", "63,36 TJS", "50,00 RUB", "63,36 TJS"), screen.shown("600"))
        // From the fixed amount on only the percentage: (4000 - 1.5%) * 0.1152 = 453.888, shown floored.
        assertEquals(listOf("1.5%", "453,88 TJS", "1.5%", "453,88 TJS"), screen.shown("4000"))

        // Russia divides by the rate instead: (1000 - 1.5% - 10) / 0.125 = 7800 RUB.
        val russia = Robolectric.buildActivity(TransferToRussiaActivity::class.java).setup().get()
        // The Russian screen's fee table must be loaded before a card is selected.
        waitFor("the Russian fee table") { russia.fallbackFees.isNotEmpty() }
        russia.onPayTypeSelected(card("KM", "TJS"))
        // The fee is overwritten in place so the figures depend only on the values set here.
        russia.currentFee = russia.currentFee.copy(takeBoth = true, percentage = 1.5, fixedFee = 10.0, buy = 0.125)
        russia.etAmount.setText("1000")
        assertEquals("7 800,00 RUB", norm(russia.binding.tvPayAmount.text))
        russia.currentFee = russia.currentFee.copy(takeBoth = false, fixedAmount = 2000.0)
        // 1010 is below the 2000 fixed amount, so only the 10 fee is taken: (1010 - 10) / 0.125 =
        // 8000.
        russia.etAmount.setText("1010")
        assertEquals(listOf("10,00 TJS", "8 000,00 RUB"), listOf(norm(russia.binding.tvFee.text), norm(russia.binding.tvPayAmount.text)))
    }

    @Test
    fun feeIsChosenByReceiverPrefixThenByCardTypeAndCurrency() {
        val screen = tjScreen()
        screen.onPayTypeSelected(card("KM", "TJS"))
        // A receiver starting 9762 but not 9762106 gets the entry with no fee.
        screen.etAccount.setText("9762000012345673")
        assertEquals("Сумма от 1 до 15 000 TJS, без комиссии", screen.currentFee.amountLabel)
        screen.etAccount.setText("9762106000000012")
        assertEquals(0.5, screen.currentFee.percentage, 0.0)
        screen.onPayTypeSelected(card("VISA", "USD"))
        // A USD card gets the USD entry with rate 10.9, while the same type in TJS gets rate 1.
        assertEquals(listOf("USD", 10.9), listOf(screen.currentFee.fromCurIso, screen.currentFee.buy))
        screen.onPayTypeSelected(card("VISA", "TJS"))
        assertEquals(listOf("TJS", 1.0), listOf(screen.currentFee.fromCurIso, screen.currentFee.buy))
        screen.onPayTypeSelected(card("UZCARD", "UZS"))
        // No entry matches UZCARD in UZS, so the fee's card type is empty.
        assertEquals("", screen.currentFee.cardType)

        // A guest's UZ transfer lists no HALYK card: one asked for falls back to the Russian card.
        val uz = tjScreen("transfer_to_uz", fromCardType = "HALYK")
        assertEquals(listOf("MVM", "MVM"), listOf(uz.selectedPayType.cardType, uz.currentFee.cardType))
        uz.onPayTypeSelected(card("KM", "TJS"))
        // On the UZ screen the receiver's prefix picks the fee: 9860 gives 1.5% and 8600 gives 1%.
        uz.etAccount.setText("9860000000000000")
        assertEquals(1.5, uz.currentFee.percentage, 0.0)
        uz.etAccount.setText("8600000044445556")
        assertEquals(1.0, uz.currentFee.percentage, 0.0)
    }

    @Test
    fun amountLimitsAndFormat() {
        val screen = tjScreen()
        screen.onPayTypeSelected(screen.payTypes.first { it.cardType == "HALYK" })
        // Only plain decimals of at most two places from 10 to 10000 pass; 9 and 10000.01 fall
        // outside the range, 0.5 is below it, 012 has a leading zero, 10.234 has three places, 1e3
        // is an exponent and the empty text is rejected.
        val valid = listOf("10", "10.5", "10.25", "10000", "9", "10000.01", "0.5", "012", "10.234", "1e3", "")
            .associateWith { screen.etAmount.setText(it); screen.isAmountValid }
        // associateWith keeps insertion order, so the valid keys come back in the order they were
        // tried.
        assertEquals(listOf("10", "10.5", "10.25", "10000"), valid.filterValues { it }.keys.toList())
        screen.etAmount.setText("9")
        assertEquals("The amount must be from 10,00 to 10 000,00 TJS", norm(screen.binding.textFieldAmount.error))
        screen.etAmount.setText("")
        // An empty field shows no error at all, unlike an amount that is out of range.
        assertEquals(false, screen.binding.textFieldAmount.isErrorEnabled)
    }
}
