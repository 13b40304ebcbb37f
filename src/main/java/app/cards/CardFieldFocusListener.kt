/*
 * Checks the card number and CVC fields of the add-card screen when they lose focus and flags
 * errors on their text input layouts. A check here only sets an error and never clears one.
 */
package app.cards

import android.view.View
import com.santalu.maskedittext.MaskEditText
import tj.humo.transfer.R
import tj.humo.transfer.ui.cards.attach.AddCardActivity

// kind 0 checks the card number field, any other kind checks the CVC field
class CardFieldFocusListener(private val activity: AddCardActivity, private val kind: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> if (!hasFocus) {
                val binding = activity.binding
                val editText = binding.tilCardNumber.editText as MaskEditText
                val pan = editText.rawText
                // The masked field's raw text must be exactly 16 characters and pass
                // AddCardActivity.isValidCardNumber; a null raw text also counts as wrong.
                if (!(pan != null && pan.length == 16) || !AddCardActivity.isValidCardNumber(pan.toString())) {
                    binding.tilCardNumber.isErrorEnabled = true
                    binding.tilCardNumber.error =
                        activity.resources.getString(R.string.cards_error_wrong_card_pan)
                }
            }
            else -> if (!hasFocus) {
                val binding = activity.binding
                val editText = binding.tilCvv.editText

                // Only length is checked: any three characters pass, and a missing edit text
                // counts as wrong.
                if (!(editText != null && editText.length() == 3)) {
                    binding.tilCvv.error =
                        activity.resources.getString(R.string.card_error_cvc_cvv2_incorrect)
                    binding.tilCvv.isErrorEnabled = true
                }
            }
        }
    }
}
