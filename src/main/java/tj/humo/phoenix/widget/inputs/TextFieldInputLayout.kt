/*
 * Builds a Material TextInputLayout whose inner TextInputEditText is usually created in code from
 * XML attributes rather than declared as a child. The constructor wraps the context in a theme and
 * applies the box, hint, error, helper and suffix settings from the TextInputLayout styleable. It
 * then collects edit-text settings from a custom styleable into a TextInputEditTextParams. Unless
 * tfMode is 2, init adds an edit text built from those params at once, and onFinishInflate adds a
 * bare one if the layout still has none. The params object is kept so the background setters can
 * update it.
 */
package tj.humo.phoenix.widget.inputs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import extensions.toPx
import extensions.toPxFloat
import tj.humo.transfer.R

/**
 * The superclass receives the theme-wrapped context and R.attr.textInputStyle as its default style
 * attribute. The reads in init go through this.context, the wrapped one, not the constructor
 * parameter.
 */
@SuppressLint("CustomViewStyleable", "ViewConstructor")
open class TextFieldInputLayout(
    context: Context,
    attrs: AttributeSet?
) : TextInputLayout(
    ContextThemeWrapper(context, R.style.TextInputLayoutTheme),
    attrs,
    R.attr.textInputStyle
) {

    /**
     * Assigned in init for every tfMode, including 2. It is exposed as a plain Java field so
     * callers can read or change it.
     */
    @JvmField
    var editTextParams: TextInputEditTextParams? = null

    init {
        // Both TypedArrays come from the themed context, and the finally block recycles them even
        // if one of the setters throws.
        this.context.obtainStyledAttributes(
            attrs, R.styleable.TextInputLayout
        ).also { textInputLayout ->
            this.context.obtainStyledAttributes(
                attrs, R.styleable.TextFieldInputLayout
            ).also { textFieldInputLayout ->
                try {
                    // The value is already in px, and a missing one yields 0.
                    val boxStrokeWidth = textInputLayout.getDimension(R.styleable.TextInputLayout_boxStrokeWidth, 0F).toInt()
                    setBoxStrokeWidth(boxStrokeWidth)

                    val boxStrokeWidthFocused = textInputLayout.getDimension(R.styleable.TextInputLayout_boxStrokeWidthFocused, 0F).toInt()
                    setBoxStrokeWidthFocused(boxStrokeWidthFocused)

                    // getColor collapses a color-state-list resource to its default color, and the
                    // result is wrapped as a single-state list, so the hint uses one color in
                    // every state.
                    val hintTextColor = textInputLayout.getColor(
                        R.styleable.TextInputLayout_hintTextColor,
                        ContextCompat.getColor(this.context, R.color.text_primary)
                    )
                    setHintTextColor(ColorStateList.valueOf(hintTextColor))

                    val hintAnimationEnabled = textInputLayout.getBoolean(R.styleable.TextInputLayout_hintAnimationEnabled, true)
                    setHintAnimationEnabled(hintAnimationEnabled)

                    val hintAppearance = textInputLayout.getResourceId(
                        R.styleable.TextInputLayout_hintTextAppearance, R.style.TextInputLayout_Hint
                    )
                    setHintTextAppearance(hintAppearance)

                    val errorAppearance = textInputLayout.getResourceId(
                        R.styleable.TextInputLayout_errorTextAppearance, R.style.ErrorTextAppearance
                    )
                    setErrorTextAppearance(errorAppearance)

                    val helperTextAppearance = textInputLayout.getResourceId(
                        R.styleable.TextInputLayout_helperTextTextAppearance, R.style.HelperTextAppearance
                    )
                    setHelperTextTextAppearance(helperTextAppearance)

                    val suffixTextColor = textInputLayout.getColor(
                        R.styleable.TextInputLayout_suffixTextColor,
                        ContextCompat.getColor(this.context, R.color.text_secondary)
                    )
                    setSuffixTextColor(ColorStateList.valueOf(suffixTextColor))

                    // Maps the XML int to the library constant. The default 1, and any other value
                    // such as 5, gives a filled box.
                    setBoxBackgroundMode(
                        when (textInputLayout.getInt(R.styleable.TextInputLayout_boxBackgroundMode, 1)) {
                            0 -> BOX_BACKGROUND_NONE
                            2 -> BOX_BACKGROUND_OUTLINE
                            1 -> BOX_BACKGROUND_FILLED
                            else -> BOX_BACKGROUND_FILLED
                        }
                    )

                    // getLayoutDimension accepts sizes as well as the match_parent and
                    // wrap_content constants. These two values only feed the fallback layout
                    // params set at the end of init.
                    val width = textFieldInputLayout.getLayoutDimension(R.styleable.TextFieldInputLayout_android_layout_width, ViewGroup.LayoutParams.MATCH_PARENT)
                    val height = textFieldInputLayout.getLayoutDimension(R.styleable.TextFieldInputLayout_android_layout_height, 64.toPx())
                    val inputType = textFieldInputLayout.getInt(R.styleable.TextFieldInputLayout_android_inputType, InputType.TYPE_CLASS_TEXT)
                    val imeOption = textFieldInputLayout.getInt(R.styleable.TextFieldInputLayout_android_imeOptions, EditorInfo.IME_ACTION_DONE)
                    val maxLines = textFieldInputLayout.getInt(R.styleable.TextFieldInputLayout_android_maxLines, 1)
                    val maxLength = textFieldInputLayout.getInt(R.styleable.TextFieldInputLayout_android_maxLength, 100)
                    // The text size and the four paddings are stored exactly as read: pixels when
                    // set in XML, or the raw 17, 16, 24, 16 and 10 otherwise. addEditText passes
                    // each through toPxFloat before using it.
                    val textSize = textFieldInputLayout.getDimension(R.styleable.TextFieldInputLayout_android_textSize, 17F)
                    val textColor =
                        textFieldInputLayout.getColor(R.styleable.TextFieldInputLayout_android_textColor, ContextCompat.getColor(this.context, R.color.text_primary))
                    val textAllCaps = textFieldInputLayout.getBoolean(R.styleable.TextFieldInputLayout_android_textAllCaps, false)
                    // Null when the attribute is absent, which leaves the edit text without a
                    // DigitsKeyListener.
                    val digits = textFieldInputLayout.getString(R.styleable.TextFieldInputLayout_android_digits)
                    val fontFamily = textFieldInputLayout.getResourceId(R.styleable.TextFieldInputLayout_android_fontFamily, R.font.inter)
                    val editTextBackground = textFieldInputLayout.getResourceId(
                        R.styleable.TextFieldInputLayout_tfEditTextBackground,
                        R.drawable.bg_text_field_input
                    )
                    val editTextErrorBackground = textFieldInputLayout.getResourceId(
                        R.styleable.TextFieldInputLayout_tfEditTextErrorBackground,
                        R.drawable.bg_edit_text_error
                    )
                    val editTextPaddingStart = textFieldInputLayout.getDimension(
                        R.styleable.TextFieldInputLayout_tfEditTextPaddingStart,
                        16F
                    )
                    val editTextPaddingTop = textFieldInputLayout.getDimension(
                        R.styleable.TextFieldInputLayout_tfEditTextPaddingTop,
                        24F
                    )
                    val editTextPaddingEnd = textFieldInputLayout.getDimension(
                        R.styleable.TextFieldInputLayout_tfEditTextPaddingEnd,
                        16F
                    )
                    val editTextPaddingBottom = textFieldInputLayout.getDimension(
                        R.styleable.TextFieldInputLayout_tfEditTextPaddingBottom,
                        10F
                    )
                    val mode = textFieldInputLayout.getInt(R.styleable.TextFieldInputLayout_tfMode, 0)

                    editTextParams = TextInputEditTextParams(
                        inputType,
                        imeOption,
                        maxLines,
                        maxLength,
                        textSize,
                        textColor,
                        textAllCaps,
                        digits,
                        fontFamily,
                        editTextBackground,
                        editTextErrorBackground,
                        editTextPaddingStart,
                        editTextPaddingTop,
                        editTextPaddingEnd,
                        editTextPaddingBottom
                    )

                    // tfMode 1 and every other value except 2, including the default 0, add the
                    // edit text during construction.
                    when (mode) {
                        1 -> addEditText(editTextParams)
                        // No edit text here; onFinishInflate adds a plain one if none was inflated
                        2 -> Unit
                        else -> addEditText(editTextParams)
                    }

                    // Fills in params only when none exist, so with no XML values the view is
                    // MATCH_PARENT wide and 64.toPx() tall until something else assigns params.
                    if (layoutParams == null) {
                        layoutParams = LinearLayout.LayoutParams(width, height)
                    }
                } finally {
                    textInputLayout.recycle()
                    textFieldInputLayout.recycle()
                }
            }
        }
    }

    /**
     * Final, so subclasses cannot skip this check. It adds an edit text with null params when
     * tfMode was 2 and the XML held no EditText child. It runs before the superclass finishes and
     * only while editText is null, because TextInputLayout holds a single EditText.
     */
    final override fun onFinishInflate() {
        if (editText == null) {
            addEditText(null)
        }
        super.onFinishInflate()
    }

    @Suppress("unused")
    fun setEditTextBackground(@DrawableRes drawable: Int) {
        editTextParams?.editTextBackground = drawable
        editText?.setBackgroundResource(drawable)
    }

    @Suppress("unused")
    fun setEditTextErrorBackground(@DrawableRes drawable: Int) {
        editTextParams?.editTextErrorBackground = drawable
    }

    /**
     * The child is built with this layout's themed context and fills it in both directions. With
     * null params, the edit text keeps the TextInputEditText defaults.
     */
    fun addEditText(params: TextInputEditTextParams?) {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        addView(
            TextInputEditText(context, null).apply {
                params?.also {
                    inputType = it.inputType
                    imeOptions = it.imeOption
                    setTextColor(it.textColor)
                    if (it.digits != null) {
                        // Assigned after inputType, and setting a key listener replaces the input
                        // type with the listener's own. With digits "0123456789", only those
                        // characters are accepted.
                        keyListener = DigitsKeyListener.getInstance(it.digits)
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize.toPxFloat().toFloat())
                    setPadding(
                        it.editTextPaddingStart.toPxFloat(),
                        it.editTextPaddingTop.toPxFloat(),
                        it.editTextPaddingEnd.toPxFloat(),
                        it.editTextPaddingBottom.toPxFloat()
                    )

                    // ResourcesCompat.getFont throws Resources.NotFoundException when the id
                    // cannot be loaded as a font, so fontFamily must name a valid font resource.
                    typeface = ResourcesCompat.getFont(context, it.fontFamily)

                    setBackgroundResource(it.editTextBackground)
                    isClickable = true

                    setMaxLines(it.maxLines)
                    val maxLength = it.maxLength

                    // Replaces any existing filters. With textAllCaps the typed text itself is
                    // uppercased, not just its display: with maxLength 4, pasting "abcdef" is cut
                    // to "abcd" and then becomes "ABCD".
                    filters = if (it.textAllCaps) {
                        arrayOf(
                            InputFilter.LengthFilter(maxLength),
                            InputFilter.AllCaps()
                        )
                    } else {
                        arrayOf(InputFilter.LengthFilter(maxLength))
                    }
                }
            },
            LinearLayout.LayoutParams(width, height)
        )
    }

    /**
     * Holds the resolved edit-text attributes. The two backgrounds are var so the setters above
     * can change them after construction, while every other field stays fixed.
     */
    data class TextInputEditTextParams(
        val inputType: Int,
        val imeOption: Int,
        val maxLines: Int,
        val maxLength: Int,
        val textSize: Float,
        val textColor: Int,
        val textAllCaps: Boolean,
        val digits: String?,
        @FontRes val fontFamily: Int,
        @DrawableRes var editTextBackground: Int,
        @DrawableRes var editTextErrorBackground: Int,
        val editTextPaddingStart: Float,
        val editTextPaddingTop: Float,
        val editTextPaddingEnd: Float,
        val editTextPaddingBottom: Float
    )

}
