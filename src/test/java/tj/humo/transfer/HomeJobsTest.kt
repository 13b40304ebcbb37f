/*
 * Drives the main screen through MainActivity against StubServer, as a guest and as a signed-in
 * user. The guest sees the server's advice and tabs that open their screens, and history offers
 * sign-in. A signed-in user sees popular countries and a favourite created through the API before
 * launch, can pull to refresh, and can open the language menu. Choosing a country and a transfer
 * type opens the matching transfer screen, or asks a guest to register. Notifications list the
 * user's messages. Each signed-in test uses its own phone number on the shared server.
 */
package tj.humo.transfer

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppTestRunner
import testing.StubServer
import testing.pull
import testing.waitFor
import tj.humo.transfer.JobSteps.app
import tj.humo.transfer.JobSteps.await
import tj.humo.transfer.JobSteps.latestDialog
import tj.humo.transfer.JobSteps.signIn
import tj.humo.transfer.JobSteps.start
import tj.humo.transfer.JobSteps.tap
import tj.humo.transfer.JobSteps.waitForTexts
import tj.humo.transfer.JobSteps.texts
import tj.humo.transfer.data.remote.models.RequestAddPaymentModel
import tj.humo.transfer.ui.auth.OtpActivity
import tj.humo.transfer.ui.cards.CardsFragment
import tj.humo.transfer.ui.history.HistoryFragment
import tj.humo.transfer.ui.home.ChooseCountryFragment
import tj.humo.transfer.ui.home.ChooseTypeFragment
import tj.humo.transfer.ui.home.HomeFragment
import tj.humo.transfer.ui.home.notification.NotificationsActivity
import tj.humo.transfer.ui.more.MoreFragment
import tj.humo.transfer.ui.more.settings.lang.ChangeLanguageFragment
import tj.humo.transfer.ui.payments.transfer.TransferToTJActivity
import tj.humo.transfer.ui.payments.visaDirect.VisaDirectPaymentActivity

/** The main screen, home, choose country and type, notifications, from the app's start. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class HomeJobsTest {
    /**
     * StubServer starts before the class, so the app's first request reaches it.
     */
    companion object {
        /** Before the app starts, so MyApp's first request reaches the stand-in server too. */
        @JvmStatic @BeforeClass fun server() { StubServer.start() }
    }

    @Test
    fun guestHomeShowsTheServersAdviceAndTheTabsOpenTheirScreens() {
        // No signIn before start, so the app runs as a guest.
        val main = start()
        val home = main.await<HomeFragment>()
        // Waits until these two advice texts from the server appear.
        waitForTexts({ home.view }, "Переводы по номеру телефона", "Оплата услуг")
        // A guest is expected to get exactly three advice items.
        assertEquals(3, home.adviceAdapter.itemCount)
        // Popular countries and favourites stay hidden for a guest.
        assertFalse(home.binding!!.llPopular.isShown || home.binding!!.llFavorite.isShown)
        // The app stores the user's country under this key at start; 0 would mean nothing was
        // stored.
        assertEquals(1, app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).getInt("get_user_country_key", 0))

        main.binding.navView.selectedItemId = R.id.navigation_cards
        main.await<CardsFragment>()
        main.binding.navView.selectedItemId = R.id.navigation_more
        main.await<MoreFragment>()
        main.binding.navView.selectedItemId = R.id.navigation_history
        val history = main.await<HistoryFragment>()
        // History asks a guest to sign in, and the tap starts OtpActivity.
        tap({ history.requireView() }, app.getString(R.string.history_sign_in))
        assertEquals(OtpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun signedInHomeShowsPopularCountriesAndFavouritesRefreshesAndOffersTheLanguages() {
        val api = signIn("900800201")
        // Created on the server before launch, so the first home load already lists it.
        api.addPaymentModel(RequestAddPaymentModel(amount = 150.0, modelName = "Мама", operationType = "transfer_to_km", account = "9762000099990003")).execute()
        val main = start()
        val home = main.await<HomeFragment>()
        waitForTexts({ home.view }, "Россия", "Узбекистан", "Мама")
        // The server leaves out the user's own country (MyApp's get_user_country_key); guests' advice is hidden.
        assertFalse(texts(home.view).contains("Таджикистан") || home.binding!!.llAdvice.isShown)

        val refresh = home.binding!!.srlRefreshHome
        // pull shows the spinner and calls the refresh listener; the spinner going off marks the
        // reload's end.
        pull(refresh)
        waitFor("the refresh to end") { !refresh.isRefreshing }
        // The favourite is still shown after the refresh.
        assertTrue(texts(home.view).contains("Мама"))

        // Runs the toolbar item as a tap on it would.
        home.binding!!.toolbar.menu.performIdentifierAction(R.id.select_language, 0)
        main.await<ChangeLanguageFragment>()
    }

    @Test
    fun aCountryAndATypeOpenTheMatchingTransferScreen() {
        val main = start()
        main.await<HomeFragment>().binding!!.btnTransfer.performClick()
        val countries = main.await<ChooseCountryFragment>()
        waitForTexts({ countries.view }, "Узбекистан")
        // The country list can be refreshed too; the tap below waits until that refresh has ended.
        pull(countries.binding!!.swipeRefresh)
        waitFor("the refresh to end") { !countries.binding!!.swipeRefresh.isRefreshing }
        tap({ countries.requireView() }, "Узбекистан")
        val types = main.await<ChooseTypeFragment>()
        tap({ types.requireView() }, "На карту Uzcard / Humo")
        // peek leaves the intent in place; nextStartedActivity then takes it, so the next wait
        // starts empty.
        waitFor("the transfer screen") { shadowOf(main).peekNextStartedActivity() != null }
        val toUz = shadowOf(main).nextStartedActivity
        assertEquals(TransferToTJActivity::class.java.name, toUz.component!!.className)
        // The type chosen on this screen reaches the transfer screen as transfer_type.
        assertEquals("transfer_to_uz", toUz.getStringExtra("transfer_type"))

        tap({ types.requireView() }, "На карту Visa")
        waitFor("the Visa Direct screen") { shadowOf(main).peekNextStartedActivity() != null }
        val visa = shadowOf(main).nextStartedActivity
        assertEquals(VisaDirectPaymentActivity::class.java.name, visa.component!!.className)
        // The Visa choice is expected to pass service id 401.
        assertEquals(401L, visa.getLongExtra("service_id", 0L))

        // A guest choosing Russia is offered to register first.
        NavHostFragment.findNavController(types).popBackStack()
        tap({ main.await<ChooseCountryFragment>().requireView() }, "Россия")
        tap({ main.await<ChooseTypeFragment>().requireView() }, "На карту России")
        // The dialog text tells the guest that transfers to Russia need registration.
        waitFor("the register offer") { latestDialog().isShowing && texts(latestDialog().window!!.decorView).contains(app.getString(R.string.text_to_transfer_to_russian)) }
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the sign-in screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(OtpActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationsShowTheUsersMessages() {
        // Notifications are read for this user, so only the sign-in is needed; the returned client
        // stays unused.
        signIn("900800301")
        val main = start()
        main.binding.navView.selectedItemId = R.id.navigation_more
        main.await<MoreFragment>().binding!!.itemNotifications.performClick()
        // Builds NotificationsActivity from the intent the More tab's item started.
        val screen = Robolectric.buildActivity(NotificationsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitForTexts({ screen.window.decorView }, "Добро пожаловать!", "Переводы в Россию")
    }
}
