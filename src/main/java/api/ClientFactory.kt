package api

import android.content.Context
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Фабрика для создания клиента Retrofit с настроенным HTTP-клиентом (OkHttpClient).
 *
 * @property context Контекст, от имени которого выполняются запросы.
 * @property hash Хеш-сумма для заголовка hash_sum.
 */
class ClientFactory(
    val context: Context,
    val hash: String
) {


    /**
     * An empty hash means the hash_sum header is sent empty.
     */
    constructor(context: Context) : this(context, "")

    /**
     * Builds a new client on every call; each one has its own connection pool and interceptor.
     */
    fun createClient(): Retrofit {
        // 1. Создание базового Retrofit Builder и установка базового URL
        val retrofit = Retrofit.Builder()
        retrofit.baseUrl(BaseUrl.BASE_URL)

        // 2. Настройка HTTP-клиента (OkHttpClient)
        val client = OkHttpClient.Builder()
        client.connectTimeout(BaseUrl.SHORT_TIMEOUT, TimeUnit.SECONDS)     // Таймаут соединения
        client.readTimeout(BaseUrl.SHORT_TIMEOUT, TimeUnit.SECONDS)        // Таймаут чтения
        client.writeTimeout(BaseUrl.SHORT_TIMEOUT, TimeUnit.SECONDS)       // Таймаут записи

        // 3. Добавление перехватчика (Interceptor) для аутентификации и заголовков
        client.interceptors().add(AuthInterceptor(this, context, hash))

        // 4. Установка клиента в Retrofit
        retrofit.client(client.build())

        // 5. Настройка конвертера (Gson)
        val gson = Gson()
        retrofit.addConverterFactory(GsonConverterFactory.create(gson))

        // 6. Возврат готового клиента
        return retrofit.build()
    }
}
