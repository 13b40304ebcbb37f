package settings

import android.content.Context
import java.util.Locale

/** The languages of the app's texts; code is the BCP-47 tag, also sent as Accept-Language. */
enum class Language(val code: String, val locale: Locale) {
    RU("ru", Locale("ru")),
    UZ("uz", Locale("uz")),
    TJ("tg", Locale("tg")),
    EN("en", Locale.ENGLISH);
}

/** Keeps the language the user chose, in the preferences file "language_key"; Russian by default. */
class LanguageManager(private val context: Context) {

    class Settings(val language: String)

    val language: Language
        get() {
            val code = context.getSharedPreferences("language_key", Context.MODE_PRIVATE)
                .getString("language", null)
            // A missing or unknown stored code falls back to RU. TJ is matched by its code "tg",
            // not by its name.
            return Language.values().firstOrNull { it.code == code } ?: Language.RU
        }

    fun getSettings() = Settings(language.code)

    fun getCurrentLanguage() = language

    fun currentLanguage() = language

    fun getSelectedLanguage() = language

    fun setLanguage(language: Language) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // the next read of language already sees the new choice.
        context.getSharedPreferences("language_key", Context.MODE_PRIVATE).edit()
            .putString("language", language.code).apply()
    }
}
