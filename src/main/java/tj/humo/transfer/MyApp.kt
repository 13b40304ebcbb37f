/*
 * Sets up app-wide state when the process starts. onCreate publishes the application context
 * through the companion field, forces light mode and applies the saved language. It then asks the
 * server once for the user's country and stores its id in the "dh_token_key" preferences file. The
 * class also registers itself for activity lifecycle callbacks and counts started activities. The
 * "app_is_foreground" flag in that same file turns true when the first activity starts and false
 * when the last one stops.
 */
package tj.humo.transfer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.multidex.MultiDex
import api.ApiService
import api.ClientFactory
import callback.AppCallback
import retrofit2.create
import settings.LanguageManager
import tj.humo.transfer.data.remote.models.transfer.CountriesResponse

class MyApp : Application(), Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities that have started but not yet stopped; only its changes to and from
     * zero write the flag.
     */
    private var activityCount = 0

    companion object {
        /**
         * Assigned in onCreate; reading this lateinit property before then throws.
         */
        lateinit var appContext: Context
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        appContext = applicationContext
        // Registered before any activity exists, so activityCount begins counting from zero.
        this.registerActivityLifecycleCallbacks(this);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setLocale()

        // The user's country is kept where the home screen reads it; a failure is ignored.
        ClientFactory(this, "")
            .createClient()
            .create<ApiService>()
            .getUserCountry()
            .enqueue(object : AppCallback<CountriesResponse>(this@MyApp) {
                override fun onSuccessful(result: CountriesResponse?) {
                    // A null body writes nothing, so any country id stored earlier stays in place.
                    if (result != null) getSharedPreferences("dh_token_key", MODE_PRIVATE).edit()
                        .putInt("get_user_country_key", result.id).apply()
                }

                override fun onFailure(th: Throwable, message: String) {

                }
            });
    }

    private fun setLocale() {
        val manager = LanguageManager(this)
        val lang = manager.getSettings().language
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(lang))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // Android starts the next activity before it stops the previous one. Going from A to B
        // runs B.onStart (count 1 to 2) and then A.onStop (2 to 1), so the flag is not toggled.
        if (activityCount == 0) {
            //Оказались в приложении
            val sp: SharedPreferences = this.getSharedPreferences(
                "dh_token_key",
                MODE_PRIVATE
            )
            val editor = sp.edit()
            editor.putBoolean("app_is_foreground", true)
            editor.apply()
        }
        activityCount++
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Decrement first, so stopping the last visible activity brings the count back to 0 and
        // clears the flag.
        activityCount--
        if (activityCount == 0) {
            //Вышли из приложение
            val sp: SharedPreferences = this.getSharedPreferences(
                "dh_token_key",
                MODE_PRIVATE
            )
            val editor = sp.edit()
            editor.putBoolean("app_is_foreground", false)
            editor.apply()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
