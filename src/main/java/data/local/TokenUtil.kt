/*
 * Keeps login state in the private "dh_token_key" preferences file. saveTokens writes the access
 * and refresh tokens and, when given, the phone number and phone code; getAuthHeader and
 * getPhoneNumber read them back. deleteTokens clears that file, the fingerprint flags and the
 * push-count file, then turns off Firebase messaging. In debug mode the two readers return fixed
 * strings and never read preferences. getDeviceId derives an id from the Android ID.
 */
package data.local

import android.content.Context
import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tj.humo.transfer.data.remote.models.auth.ResponseAuth
import java.util.UUID

object TokenUtil {

    @JvmStatic
    fun getAuthHeader(ctx: Context, debug: Boolean): String {
        if (debug) {
            return "f2656833cc86305287"
        }
        val sh = ctx.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        // With no saved access token this returns an empty string instead of a header; otherwise
        // the token is prefixed with "Humo19 ".
        val token = sh.getString("dh_acces_token_value", null) ?: return ""
        return "Humo19 $token"
    }

    @JvmStatic
    fun getPhoneNumber(context: Context, isDebug: Boolean): String {
        if (isDebug) {
            return "61f03d3f5a85b3779"
        }
        val sh = context.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        return sh.getString("dh_phone_number", null) ?: ""
    }

    @JvmStatic
    fun getDeviceId(ctx: Context): String {
        val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        // nameUUIDFromBytes builds a name-based UUID, so the same Android ID always gives the same
        // id string.
        return UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
    }

    @JvmStatic
    fun saveTokens(info: ResponseAuth, phone: String?, ctx: Context, phoneCode: String?) {
        val sp = ctx.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("dh_acces_token_value", info.accessToken)
        editor.putString("dh_refresh_token_value", info.refreshToken)
        // A null phone or phoneCode leaves any value stored earlier in place rather than removing
        // it.
        phone?.let {
            editor.putString("dh_phone_number", it)
        }
        phoneCode?.let {
            editor.putString("dh_phone_code", it)
        }
        editor.apply()
    }

    @JvmStatic
    fun deleteTokens(ctx: Context) {
        val sp = ctx.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.clear()
        editor.apply()

        // Only these two fingerprint keys are removed; other entries in that file are kept.
        val shFingerprints = ctx.getSharedPreferences("dh_fingerprint_key", Context.MODE_PRIVATE)
        val fingerprintEditor = shFingerprints.edit()
        fingerprintEditor.remove("dh_fingerprint_ask")
        fingerprintEditor.remove("dh_fingerprint_use")
        fingerprintEditor.apply()

        val shPush = ctx.getSharedPreferences("count_push_key", Context.MODE_PRIVATE)
        val pushEditor = shPush.edit()
        pushEditor.clear()
        pushEditor.apply()

        // Auto-init is switched off before deleteToken, so Firebase does not create a new
        // messaging token on its own.
        GlobalScope.launch {
            FirebaseMessaging.getInstance().isAutoInitEnabled = false
            FirebaseMessaging.getInstance().deleteToken()
        }
    }
}
