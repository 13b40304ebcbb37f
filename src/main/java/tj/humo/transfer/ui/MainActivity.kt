package tj.humo.transfer.ui

import android.content.Intent
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.pinlock.PinLockActivity
import databinding.ActivityMainBinding
import tj.humo.transfer.R
import tj.humo.transfer.ui.cards.CardsFragment

/**
 * The launcher: the bottom navigation (Home, Cards, History, More) over the navigation graph.
 * Without a stored token it is the guest home; with one, PinLockActivity asks for the PIN.
 */
class MainActivity : PinLockActivity() {

    lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The cast assumes the layout's navHostFragment is a NavHostFragment; anything else throws
        // here.
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        // Each bottom navigation item goes to the graph destination with the same id.
        NavigationUI.setupWithNavController(binding.navView, navHost.navController)
    }

    /** The grey card's attach form (request code 2) added a card: the cards list loads again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a CardsFragment attached in the nav host at this moment reloads. With another tab
        // showing, nothing is reloaded here.
        if (requestCode == 2 && resultCode == RESULT_OK)
            supportFragmentManager.findFragmentById(R.id.navHostFragment)?.childFragmentManager?.fragments
                ?.filterIsInstance<CardsFragment>()?.forEach { it.loadCards() }
    }
}
