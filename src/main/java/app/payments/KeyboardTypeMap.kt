/*
 * Maps keyboard-type names to Android InputType flags and attaches a KeyboardHider to every
 * non-EditText view in a tree, so touching outside a text field dismisses the keyboard.
 */
package app.payments

import android.app.Activity
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

object KeyboardTypeMap {
    /**
     * Several names share one value, e.g. NUMBER_PAD, NUMBER_AND_PUNCTUATION and
     * ASCII_CAPABLE_NUMBER_PAD all give TYPE_CLASS_NUMBER; an unknown name yields null from get.
     */
    @JvmField
    val keyboardTypes: Map<String, Int> = mapOf(
        "DEFAULT" to InputType.TYPE_CLASS_TEXT,
        "ASCII_CAPABLE" to InputType.TYPE_CLASS_TEXT,
        "NUMBER_AND_PUNCTUATION" to InputType.TYPE_CLASS_NUMBER,
        "URL" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI),
        "NUMBER_PAD" to InputType.TYPE_CLASS_NUMBER,
        "PHONE_PAD" to InputType.TYPE_CLASS_PHONE,
        "NAME_PHONE_PAD" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PHONETIC),
        "EMAIL_ADDRESS" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        "DECIMAL_PAD" to (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL),
        "TWITTER" to InputType.TYPE_CLASS_TEXT,
        "WEB_SEARCH" to (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT),
        "ASCII_CAPABLE_NUMBER_PAD" to InputType.TYPE_CLASS_NUMBER,
        "ALPHABET" to InputType.TYPE_CLASS_TEXT
    )

    @JvmStatic
    fun setupTouchToHideKeyboard(view: View, activity: Activity) {
        // EditText views are skipped so touching them does not hide the keyboard; containers still
        // get the hider.
        if (view !is EditText) {
            view.setOnTouchListener(KeyboardHider(activity))
        }
        //If a layout container, iterate over children
        if (view is ViewGroup) {
            // Recurses depth first over the whole tree, replacing any touch listener already set
            // on each non-EditText view.
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupTouchToHideKeyboard(innerView, activity)
            }
        }
    }
}
