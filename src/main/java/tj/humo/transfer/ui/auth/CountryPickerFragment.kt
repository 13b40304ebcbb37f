/*
 * A dialog with two country buttons, wired to ClickHandler 5 and ClickDispatcher 7. onAttach takes
 * the host as the CountrySelectListener and stores it in both listener fields. The selection is
 * then reported through onCountrySelected.
 */
package tj.humo.transfer.ui.auth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.click.ClickHandler
import databinding.FragmentCountryPickerBinding
import ui.click.ClickDispatcher

/**
 * The country choice of the phone entry screen; the activity it is shown over receives the chosen
 * dial code, flag, number length, hint and mask.
 */
class CountryPickerFragment : DialogFragment() {

    interface CountrySelectListener {
        fun onCountrySelected(code: String, flag: Int, length: Int, hint: String, mask: String)
    }

    /**
     * Null until onAttach. After that it holds the same object as countrySelectListener, and as a
     * JvmField it is readable directly from Java.
     */
    @JvmField
    var countryListener: CountrySelectListener? = null
    lateinit var countrySelectListener: CountrySelectListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host has to implement CountrySelectListener, as OtpActivity does. Any other host
        // makes this cast throw on attach.
        countrySelectListener = context as CountrySelectListener
        countryListener = countrySelectListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCountryPickerBinding.inflate(inflater, container, false)
        binding.tajikistanButton.setOnClickListener(ClickHandler(5, this))
        binding.russiaButton.setOnClickListener(ClickDispatcher(7, this))
        return binding.root
    }

    companion object {
        const val REQUEST_CODE = 0
    }
}
