package api

import common.ui.getDeviceName
import data.local.TokenUtil
import settings.LanguageManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Перехватчик для добавления заголовков, связанных с телефоном пользователя,
 * аналогичный PhoneInterceptor, но использующий свой ClientFactory.
 */
class HashInterceptor(
    private val clientFactory: ApiClientFactory,
    private val phone: String
) : Interceptor {

    /**
     * Like PhoneInterceptor, but the hash comes from the factory as a value used without a null
     * check.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // 1. Получаем исходный запрос
        val originalRequest = chain.request()

        // 2. Создаем новый запрос с добавленными заголовками
        val newRequest = originalRequest.newBuilder()
            .header("hash_sum", this.clientFactory.hash)
            .header("uuid", TokenUtil.getDeviceId(this.clientFactory.ctx))
            .header("model-name", this.clientFactory.ctx.getDeviceName())
            .header("version", "4.5.0")
            .header("platform", "ANDROID")
            .header("userPhone", this.phone)
            .header(
                "Accept-Language",
                LanguageManager(this.clientFactory.ctx).getCurrentLanguage().code
            )
            .build()

        // 3. Продолжаем выполнение запроса
        return chain.proceed(newRequest)
    }
}
