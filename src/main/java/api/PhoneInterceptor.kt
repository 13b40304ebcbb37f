package api

import common.ui.getDeviceName
import data.local.TokenUtil
import settings.LanguageManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Перехватчик для добавления к каждому запросу заголовков,
 * содержащих идентификаторы пользователя и устройства.
 */
class PhoneInterceptor(
    private val clientFactory: PhoneClientFactory,
    private val phone: String
) : Interceptor {

    /**
     * No token handling here: the "auth" header and 403 refresh exist only in AuthInterceptor.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // 1. Получаем исходный запрос
        val originalRequest = chain.request()

        // 2. Создаем новый запрос с добавленными заголовками
        val newRequest = originalRequest.newBuilder()
            .header("hash_sum", this.clientFactory.hash!!)
            .header("uuid", TokenUtil.getDeviceId(this.clientFactory.context))
            .header("model-name", this.clientFactory.context.getDeviceName())
            .header("version", "4.5.0")
            .header("platform", "ANDROID") // Всегда "ANDROID"
            .header("userPhone", this.phone) // Телефон пользователя
            .header(
                "Accept-Language",
                LanguageManager(this.clientFactory.context).getCurrentLanguage().code
            ) // Текущий язык
            .build()

        // 3. Продолжаем выполнение запроса с измененными заголовками
        return chain.proceed(newRequest)
    }
}
