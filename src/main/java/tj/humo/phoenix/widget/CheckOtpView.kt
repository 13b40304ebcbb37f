/*
 * Builds a row of single-digit numeric fields for a one-time code and reports the assembled code
 * as it is typed. init only reads the row's size attributes; setup() must run before any other
 * member touches the fields, because it creates the children and gives each one an OtpTextWatcher,
 * a key listener and a focus listener. Each text change runs that field's watcher, which rebuilds
 * the code from all fields, caches it in enteredOtpCode and notifies otpDoneListener, and also
 * onComplete once every field is filled. clearOtp(), showError() and the otpCode setter all act on
 * the fields, so they too pass through the watchers.
 */
package tj.humo.phoenix.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.otp.focusFirstField
import app.otp.IgnoreBooleanLambda
import app.otp.OtpFocusListener
import app.otp.OtpKeyListener
import extensions.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tj.humo.transfer.R

class CheckOtpView(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {

    /**
     * Must equal the number of fields added by setup(), since every loop and the watcher cast
     * children 0 until count to EditText.
     */
    var count: Int;
    private val editWidth: Int;
    private val editHeight: Int;
    private val editMarginEnd: Int;

    // Code collected from the fields; the public setter below only fills the fields
    private var enteredOtpCode: String = ""

    /**
     * The getter returns the watcher's cached code rather than reading the fields; in the setter,
     * extra characters are ignored and missing ones leave fields empty, e.g. "12" with count 4
     * fills "1", "2", "", "".
     */
    var otpCode: String
        get() = enteredOtpCode
        set(value) {
            // Empties every field, then fills them left to right, so no older digit mixes into the
            // new code; each setText fires the field's watcher.
            for (index in 0 until count) (getChildAt(index) as EditText).text.clear()
            for (index in 0 until count) {
                if (index < value.length) {
                    (getChildAt(index) as EditText).setText(value[index].toString())
                }
            }
        }

    /**
     * Called after every text change, with true only when the rebuilt code has reached count
     * characters.
     */
    var otpDoneListener: (Boolean) -> Unit = IgnoreBooleanLambda

    init {
        // Passing ZERO_VALUE as both default style attribute and default style resource means
        // values come only from the XML attributes or the literal defaults below.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.CheckOtpView, ZERO_VALUE, ZERO_VALUE)
        try {
            // Defaults: four fields of 52 by 64 dp with an end margin of 6 dp; the sizes are
            // converted to pixels in setup().
            count = array.getInteger(R.styleable.CheckOtpView_otpCount, 4)
            // Sizes are read as plain integers, so the XML must give bare numbers rather than
            // dimension values.
            editWidth = array.getInteger(R.styleable.CheckOtpView_otpBoxWidth, 52)
            editHeight = array.getInteger(R.styleable.CheckOtpView_otpBoxHeight, 64)
            editMarginEnd = array.getInteger(R.styleable.CheckOtpView_otpMarginEnd, 6)
        } finally {
            // recycle() sits in finally so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle()
        }
    }

    /**
     * One watcher per field; for the last field nextEditText is the field itself, as chosen in
     * setup().
     */
    private class OtpTextWatcher(
        private val index: Int,
        private val otpCheckerView: CheckOtpView,
        private val nextEditText: EditText,
        val onComplete: (String) -> Unit,
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // The last field never moves focus forward.
            if (index < otpCheckerView.count - 1) {
                if (s.toString().length == 1) { // If the length of the input matches the field length
                    nextEditText.requestFocus() // Move focus to the next field
                }
            }
            // Rebuilds the whole code on every change and skips empty fields, e.g. "1", "", "3",
            // "4" gives "134", whose length 3 is below count 4, so onComplete is not called.
            var code = ""
            for (i in 0 until otpCheckerView.count) {
                if ((otpCheckerView.getChildAt(i) as EditText).text.isNotBlank()
                    && (otpCheckerView.getChildAt(i) as EditText).text.isNotEmpty()
                ) {
                    code += (otpCheckerView.getChildAt(i) as EditText).text
                }
            }
            // Each field holds at most one character, so the length reaches count only when every
            // field is filled.
            if (code.length >= otpCheckerView.count) {
                onComplete(code)
            }
            // The cache is updated before otpDoneListener runs, so a listener that reads otpCode
            // sees the new value.
            otpCheckerView.enteredOtpCode = code
            otpCheckerView.otpDoneListener(code.length >= otpCheckerView.count)
        }
    }

    /**
     * Clearing each field fires its watcher, so otpDoneListener receives false after this call.
     */
    fun clearOtp() {
        for (i in 0 until count) {
            (getChildAt(i) as EditText).apply {
                text.clear()
                setBackgroundResource(R.drawable.bg_edit_text_unfocused)
            }
        }
    }

    fun showError() {
        for (i in 0 until count) {
            (getChildAt(i) as EditText).setBackgroundResource(R.drawable.bg_edit_text_error)
        }
        val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
        startAnimation(shakeAnimation)
        // Error backgrounds and the shake stay visible for two seconds before the fields are
        // cleared and focus is handed to focusFirstField.
        CoroutineScope(Dispatchers.Main).launch {
            // delay suspends without blocking the main thread, so the UI keeps drawing the error
            // state.
            delay(2000)
            clearOtp()
            CoroutineScope(Dispatchers.Main)
                .launch { focusFirstField(this@CheckOtpView) }
        }
    }

    /**
     * Call once, after the view is created; it both adds the count fields and attaches their
     * listeners.
     */
    fun setup(onComplete: (String) -> Unit) {
        val rootNodeLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        rootNodeLayout.topMargin = 12.dp
        orientation = HORIZONTAL
        layoutParams = rootNodeLayout

        val childLayout = LinearLayout.LayoutParams(
            editWidth.dp,
            editHeight.dp
        )

        // Add views to the LinearLayout
        for (index in 0 until count) {
            // Set layout parameters for the views
            if (index < count - 1) {
                childLayout.marginEnd = editMarginEnd.dp
            }
            val editText = EditText(context).apply {
                setTextColor(ContextCompat.getColor(context, R.color.text_primary))
                setHintTextColor(ContextCompat.getColor(context, R.color.text_primary))
                layoutParams = childLayout

                setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                gravity = Gravity.CENTER
                // The one-character limit is what the watcher's length checks rely on.
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
                // If loading the font fails, the field keeps its default typeface.
                try {
                    typeface = ResourcesCompat.getFont(context, R.font.inter)
                } catch (_: Exception) {

                }
                setBackgroundResource(R.drawable.bg_edit_text_unfocused)
                inputType = InputType.TYPE_CLASS_NUMBER
            }
            addView(editText)
        }

        // Runs as a second pass because a watcher needs the next field, which must already exist.
        for (index in 0 until count) {
            val editText = getChildAt(index) as EditText
            // With count 4 the next indices are 0→1, 1→2, 2→3 and 3→3.
            var nextIndex = 0;
            if (index < count - 1) {
                nextIndex = index + 1;
            } else {
                nextIndex = count - 1
            }
            editText.addTextChangedListener(
                OtpTextWatcher(
                    index,
                    this,
                    getChildAt(nextIndex) as EditText, onComplete
                )
            )

            var prevIndex = 0;
            if (index > 0) {
                prevIndex = index - 1;
            } else {
                prevIndex = 0
            }

            // The first field gets no previous field.
            var prevEditText: EditText?
            if (index > 0) {
                prevEditText = getChildAt(prevIndex) as EditText
            } else {
                prevEditText = null
            }

            editText.setOnKeyListener(
                OtpKeyListener(
                    editText,
                    prevEditText
                )
            )

            editText.onFocusChangeListener = OtpFocusListener(editText)
        }
        // Initial focus is launched on the main dispatcher, so it runs after setup() returns
        // rather than inline.
        CoroutineScope(Dispatchers.Main)
            .launch { focusFirstField(this@CheckOtpView) }
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
