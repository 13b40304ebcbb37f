/*
 * Tests the HTTP client layer against a local server: the headers every request carries, the
 * sign-up sequence through SMS check and registration, renewal of an expired access token, and the
 * turning of error answers into user messages. Each test first points the "humo.base_url" system
 * property at a MockWebServer or at StubServer, and only then builds a client, because the client
 * is expected to take its base URL from that property. Tokens live in the "dh_token_key"
 * preferences, which the client reads for its auth header. TokenUtil.saveTokens fills those
 * preferences between the phone-only steps and the signed-in calls.
 */
package api

import android.content.Context
import data.local.TokenUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testing.AppTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.create
import testing.StubServer
import tj.humo.transfer.R
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import tj.humo.transfer.data.remote.models.auth.RequestCheckOtp
import tj.humo.transfer.data.remote.models.auth.RequestCheckPinCode
import tj.humo.transfer.data.remote.models.auth.RequestOtp
import tj.humo.transfer.data.remote.models.auth.ResponseAuth
import java.util.UUID

@RunWith(AppTestRunner::class)
class ApiLayerTest {
    /**
     * Robolectric's application; it serves both as the clients' context and as the way to read the
     * preferences the client code writes.
     */
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Same file name and mode as the app's token store, so a value put here is what the client
     * finds; key names such as "dh_acces_token_value" must keep that exact spelling.
     */
    private fun prefs() = app.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)

    @Test
    fun clientSendsTheHeadersOfRequestHeaders() {
        // use closes the server at the end, even when an assertion fails.
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("[]"))
            server.enqueue(MockResponse().setBody("{}"))
            // Set before ClientFactory builds its client, or the client would not reach this
            // server.
            System.setProperty("humo.base_url", server.url("/").toString())
            // commit returns only after the write, so the token is stored before the client is
            // made.
            prefs().edit().putString("dh_acces_token_value", "acc1").commit()
            // The second argument is expected back unchanged as the hash_sum header.
            val api = ClientFactory(app, "sig1").createClient().create<ApiService>()

            api.getHelp(null).execute()
            // takeRequest hands back recorded requests in the order they arrived, so this is the
            // getHelp call.
            val plain = server.takeRequest()
            // The stored access token is sent after a fixed prefix and a space.
            assertEquals("Humo19 acc1", plain.getHeader("auth"))
            assertEquals("sig1", plain.getHeader("hash_sum"))
            assertEquals("4.5.0", plain.getHeader("version"))
            assertEquals("ANDROID", plain.getHeader("platform"))
            assertEquals("ru", plain.getHeader("Accept-Language"))
            // A name-based UUID of the ANDROID_ID that ShadowDeviceSettings supplies; changing
            // that constant changes this expected value.
            assertEquals(UUID.nameUUIDFromBytes("robolectric-device-1".toByteArray()).toString(), plain.getHeader("uuid"))

            // a request that names its own auth (registration with the SMS check's token) keeps it
            api.register(RequestAuth("1234", "ANDROID"), "Humo19 otp-token").execute()
            // The explicit header argument wins over the stored "acc1".
            assertEquals("Humo19 otp-token", server.takeRequest().getHeader("auth"))
        }
    }

    @Test
    fun signUpRoundTripThroughApiService() {
        // StubServer.start sets the base URL property again on every call, so this test no longer
        // uses the MockWebServer address left by an earlier test.
        StubServer.start()
        // A client with an empty second argument serves the steps taken before the user has
        // tokens.
        val phoneApi = PhoneClientFactory(app, "").createClient().create<ApiService>()
        assertTrue(phoneApi.requestOtp(RequestOtp("900111001", "992")).execute().isSuccessful)
        // The server logs codes by country code followed by number: "992" + "900111001" gives
        // "992900111001". smsCode polls that log for up to 10 seconds.
        val code = StubServer.smsCode("992900111001")

        val checked = phoneApi.checkOtp(RequestCheckOtp("900111001", code, "992")).execute().body()!!
        // A number not seen before should come back unregistered, which is why registration
        // follows.
        assertFalse(checked.registered)
        val tokens = phoneApi.register(RequestAuth("1234", "ANDROID"), "Humo19 ${checked.authToken}").execute().body()!!
        assertTrue(tokens.accessToken.isNotEmpty() && tokens.refreshToken.isNotEmpty())

        // Saved before the next ClientFactory is made, so that client signs its calls with these
        // tokens.
        TokenUtil.saveTokens(tokens, "900111001", app, "992")
        val api = ClientFactory(app).createClient().create<ApiService>()
        // The PIN check succeeds only with the PIN given at registration, "1234".
        assertTrue(api.checkPinCode(RequestCheckPinCode("1234")).execute().isSuccessful)
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndTheCallRetried() {
        StubServer.start()
        val phoneApi = PhoneClientFactory(app, "").createClient().create<ApiService>()
        // Each test uses its own phone number, because all tests share the one server process in
        // the JVM and its registrations.
        phoneApi.requestOtp(RequestOtp("900111002", "992")).execute()
        val checked = phoneApi.checkOtp(RequestCheckOtp("900111002", StubServer.smsCode("992900111002"), "992")).execute().body()!!
        val tokens = phoneApi.register(RequestAuth("1234", "ANDROID"), "Humo19 ${checked.authToken}").execute().body()!!
        // Keeps the working refresh token but stores an access token the server rejects; phone and
        // country are left null.
        TokenUtil.saveTokens(ResponseAuth("no-longer-valid", tokens.refreshToken), null, app, null)

        // One call only: it can succeed only if the client renews the token and repeats the
        // request by itself.
        val answer = ClientFactory(app).createClient().create<ApiService>().checkPinCode(RequestCheckPinCode("1234")).execute()

        assertTrue(answer.isSuccessful)
        // The renewed access token has replaced the rejected one in the preferences.
        assertNotEquals("no-longer-valid", prefs().getString("dh_acces_token_value", null))
    }

    @Test
    fun errorBodiesBecomeUserMessages() {
        StubServer.start()
        val phoneApi = PhoneClientFactory(app, "").createClient().create<ApiService>()
        phoneApi.requestOtp(RequestOtp("900111003", "992")).execute()
        // "0000x" cannot match a sent code, so the server answers with an error.
        val wrong = phoneApi.checkOtp(RequestCheckOtp("900111003", "0000x", "992")).execute()
        // Only the start of the Russian message is checked.
        assertTrue(ErrorMessages.getErrorMessage(app, wrong)!!.startsWith("Неверный код"))

        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(404).setBody("{\"reason\":\"ignored\"}"))
            System.setProperty("humo.base_url", server.url("/").toString())
            val missing = ClientFactory(app).createClient().create<ApiService>().getHelp(null).execute()
            assertEquals(app.getString(R.string.all_error_service_is_temporarily_unavailable), ErrorMessages.getErrorMessage(app, missing))
        }
    }
}
