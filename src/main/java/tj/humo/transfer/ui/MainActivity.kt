package tj.humo.transfer.ui

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.pinlock.PinLockActivity
import databinding.ActivityMainBinding
import tj.humo.transfer.R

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
        val navHost = supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        NavigationUI.setupWithNavController(binding.navView, navHost.navController)
    }
}
