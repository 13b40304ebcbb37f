/*
 * Signs a string with HMAC-SHA256, keyed by the stored phone number and auth header joined with
 * two fixed strings, and returns the tag as 64 lowercase hex characters.
 */
package app.payments

import data.local.TokenUtil
import tj.humo.transfer.MyApp
import java.nio.charset.StandardCharsets
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {
    @JvmStatic
    fun sign(data: String): String {
        val token = TokenUtil.getPhoneNumber(MyApp.appContext, true) +
                "<SIGNING_SALT_PART_1>" +
                TokenUtil.getAuthHeader(MyApp.appContext, true) +
                "<SIGNING_SALT_PART_2>"
        val sha256_HMAC: Mac
        try {
            val tokenBytes = token.toByteArray(StandardCharsets.UTF_8)
            sha256_HMAC = Mac.getInstance("HmacSHA256")
            val secret_key = SecretKeySpec(tokenBytes, "HmacSHA256")
            sha256_HMAC.init(secret_key)
            // Each byte becomes two hex digits, so byte -1 gives ff and 10 gives 0a, and 32 bytes
            // give 64 characters.
            return sha256_HMAC
                    .doFinal(data.toByteArray(StandardCharsets.UTF_8))
                    .joinToString("") { byte ->
                        "%02x".format(
                                byte
                        )
                    }.lowercase(Locale.ENGLISH)
        } catch (e: Exception) {
            // Any failure, such as a missing algorithm or a rejected key, surfaces as an unchecked
            // exception.
            throw RuntimeException("Could not run Hmac SHA256", e)
        }
    }
}
