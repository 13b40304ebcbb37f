/*
 * Builds the app's Retrofit client with a fixed base URL, 10-second connect, read and write
 * timeouts, a HashInterceptor and a Gson converter. Each buildClient call reads the stored phone
 * code and number from shared preferences again, so a phone saved later is used by the next client
 * built.
 */
package api

import android.content.Context
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiClientFactory(val ctx: Context, val hash: String) {

    fun buildClient(): Retrofit {
        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.baseUrl(BaseUrl.BASE_URL)

        val httpClientBuilder = OkHttpClient.Builder()
        val phoneCode = ctx.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).getString("dh_phone_code", null)
            .orEmpty()
        val phoneNumber =
            phoneCode + ctx.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE).getString("dh_phone_number", null)
                .orEmpty()
        // The code is prefixed to the number, and "-" is used only when the joined text is blank;
        // for example, both keys absent give "" and so "-".
        val hashPhoneNumber =
            if (phoneNumber.isBlank()) "-"
            else phoneNumber

        httpClientBuilder.run {
            connectTimeout(10L, TimeUnit.SECONDS)
            readTimeout(10L, TimeUnit.SECONDS)
            writeTimeout(10L, TimeUnit.SECONDS)
        }
        httpClientBuilder.addInterceptor(HashInterceptor(this, hashPhoneNumber))
        retrofitBuilder.client(httpClientBuilder.build())

        val gson = Gson()
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
        return retrofitBuilder.build()
    }
}
