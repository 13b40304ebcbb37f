/*
 * A bottom sheet whose radio group starts at the language LanguageManager has stored. The button
 * stores the checked language, closes the sheet and sets that language as the application locale
 * through AppCompatDelegate, which recreates the open activities in it.
 */
package tj.humo.transfer.ui.more.settings.lang

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import base.BaseSheet
import databinding.ChangeLanguageBinding
import settings.Language
import settings.LanguageManager
import tj.humo.transfer.R

/** Picks the app's language; languageButton stores it and the app's texts follow. */
class ChangeLanguageFragment : BaseSheet() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @JvmField
    var binding: ChangeLanguageBinding? = null

    /**
     * Maps each Language to its radio button; getValue throws if the stored language has no entry
     * here.
     */
    private val buttons = mapOf(
        Language.RU to R.id.rbRu, Language.UZ to R.id.rbUz, Language.TJ to R.id.rbTj, Language.EN to R.id.rbEn
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangeLanguageBinding.inflate(inflater, container, false)
        val manager = LanguageManager(requireContext())
        binding!!.rgLanguages.check(buttons.getValue(manager.getSelectedLanguage()))
        binding!!.languageButton.setOnClickListener {
            val checked = binding!!.rgLanguages.checkedRadioButtonId
            // If no button is checked, checkedRadioButtonId is -1, nothing matches, and the stored
            // language is kept.
            val language = buttons.entries.firstOrNull { it.value == checked }?.key ?: manager.getSelectedLanguage()
            manager.setLanguage(language)
            dismiss()
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language.code))
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
