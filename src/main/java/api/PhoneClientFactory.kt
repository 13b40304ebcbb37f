package api

import android.content.Context
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Фабрика для создания Retrofit-клиента с настроенным OkHttpClient,
 * который добавляет заголовок 'userPhone' к каждому запросу.
 *
 * @property context Контекст, от имени которого выполняются запросы.
 * @property hash Хеш-сумма.
 */
class PhoneClientFactory(
    val context: Context,
    val hash: String?
) {

    fun createClient(): Retrofit {
        // 1. Создание базового Retrofit Builder и установка базового URL
        val retrofit = Retrofit.Builder()
        retrofit.baseUrl(BaseUrl.BASE_URL)

        // 2. Настройка HTTP-клиента (OkHttpClient)
        val client = OkHttpClient.Builder()

        // 3. Получение номера телефона для кастомного заголовка
        var phoneCode = context.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
            .getString("dh_phone_code", null)
        // Missing code or number is treated as empty, so "code+number" still joins cleanly.
        phoneCode = phoneCode ?: ""

        var phoneNumber = context.getSharedPreferences("dh_token_key", Context.MODE_PRIVATE)
            .getString("dh_phone_number", null)
        phoneNumber = phoneNumber ?: ""

        // Формирование номера: код + номер
        var sentPhone = phoneCode + phoneNumber
        if (sentPhone.isBlank()) {
            // Header values may not be empty in the sense needed here; "-" marks an unknown phone.
            // Blank also catches whitespace-only values.
            sentPhone = "-" // Установка значения по умолчанию, если номер пуст
        }

        // 4. Установка таймаутов
        client.connectTimeout(BaseUrl.SHORT_TIMEOUT, TimeUnit.SECONDS)
        client.readTimeout(BaseUrl.SHORT_TIMEOUT, TimeUnit.SECONDS)
        client.writeTimeout(BaseUrl.SHORT_TIMEOUT, TimeUnit.SECONDS)

        // 5. Добавление перехватчика (Interceptor) для кастомных заголовков
        client.interceptors().add(PhoneInterceptor(this, sentPhone))

        // 6. Установка клиента в Retrofit
        retrofit.client(client.build())

        // 7. Настройка конвертера (Gson)
        val gson = Gson()
        retrofit.addConverterFactory(GsonConverterFactory.create(gson))

        // 8. Возврат готового клиента
        return retrofit.build()
    }
}
