package api

import android.app.Activity
import android.content.Context
import android.content.Intent
import data.local.TokenUtil
import okhttp3.Interceptor
import okhttp3.Response
import tj.humo.transfer.MyApp
import tj.humo.transfer.data.remote.models.auth.ResponseAuth
import tj.humo.transfer.ui.auth.OtpActivity
import java.io.IOException
import java.net.HttpURLConnection

/**
 * Перехватчик для добавления заголовков, обновления токенов и обработки ошибок аутентификации.
 */
class AuthInterceptor(
    private val clientFactory: ClientFactory,
    private val context: Context,
    private val hash: String
) : Interceptor {

    /**
     * Handles a 403 by refreshing the token once and repeating the request once; a second 403 is
     * returned to the caller unchanged.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response

        // One lock shared across the whole app serializes every request and refresh, so two 403s
        // cannot start parallel refreshes. The cost is that a slow call blocks all the others.
        synchronized(MyApp.appContext) { // Используем appContext из MyApp
            var originalRequest = chain.request()

            // 1. Добавляем заголовки к исходному запросу
            var newRequest = RequestHeaders.withHeaders(originalRequest, context, hash)
            response = chain.proceed(newRequest)

            // 2. Обработка ответа 403 (Forbidden) -> попытка обновить токен
            if (response.code == HttpURLConnection.HTTP_FORBIDDEN) {
                // The refresh runs on a new client whose own interceptor also takes this lock;
                // this works because the same thread re-enters a monitor it already holds.
                val retrofit = clientFactory.createClient()
                val apiService = retrofit.create(ApiService::class.java)

                // Получаем Refresh Token
                val preferences = context.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
                val refreshToken = preferences.getString("dh_refresh_token_value", null)

                // 2.1. Пытаемся обновить токен
                val refreshResponse: retrofit2.Response<ResponseAuth> = apiService.refreshAuth(
                    refreshToken?.let { "Auth19 $it" } ?: "",
                    TokenUtil.getDeviceId(context)
                ).execute()

                // Any refresh status other than 200 or 401 leaves the original 403 response as the
                // result.
                when (refreshResponse.code()) {
                    HttpURLConnection.HTTP_OK -> {
                        // 2.2. Успешное обновление
                        val responseAuth: ResponseAuth? = refreshResponse.body()
                        // A 200 with an empty body saves nothing, so the retry goes out with the
                        // old token.
                        if (responseAuth != null) {
                            TokenUtil.saveTokens(responseAuth, null, context, null)
                        }

                        // Закрываем старый, неудачный ответ
                        response.close()

                        // Формируем новый запрос с обновленным токеном
                        originalRequest = chain.request()
                        // Headers are rebuilt so the retry carries the token that was just saved.
                        newRequest = RequestHeaders.withHeaders(originalRequest, context, hash)

                        // Повторяем запрос
                        response =
                            chain.proceed(newRequest) // *Обратите внимание: используется response
                    }

                    // The context may be a screen or the Application; a finishing screen is left alone.
                    HttpURLConnection.HTTP_UNAUTHORIZED -> {
                        // 2.3. 401 при refresh-запросе -> выход
                        if ((context as? Activity)?.isFinishing != true) {
                            // The caller still reads the 403's body, kept in memory before closing.
                            val body = response.peekBody(Long.MAX_VALUE)
                            response.close()
                            response = response.newBuilder().body(body).build()
                            TokenUtil.deleteTokens(context)

                            val intent = Intent(context, OtpActivity::class.java)

                            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so the
                            // user cannot go back into the app after the forced logout.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }

        // Возвращаем итоговый ответ
        return response
    }
}
