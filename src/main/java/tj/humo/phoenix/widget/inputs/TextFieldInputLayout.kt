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

@SuppressLint("CustomViewStyleable", "ViewConstructor")
open class TextFieldInputLayout(
    context: Context,
    attrs: AttributeSet?
) : TextInputLayout(
    ContextThemeWrapper(context, R.style.TextInputLayoutTheme),
    attrs,
    R.attr.textInputStyle
) {

    @JvmField
    var editTextParams: TextInputEditTextParams? = null

    init {
        // Both typed arrays must be recycled together; the try/finally covers every read so an
        // exception in any getter still releases them.
        this.context.obtainStyledAttributes(
            attrs, R.styleable.TextInputLayout
        ).also { textInputLayout ->
            this.context.obtainStyledAttributes(
                attrs, R.styleable.TextFieldInputLayout
            ).also { textFieldInputLayout ->
                try {
                    // Index 16 is read positionally from the styleable array, so reordering
                    // attributes in the TextInputLayout declaration silently changes which value
                    // lands here; the value is already in px, and a missing one yields 0.
                    val boxStrokeWidth = textInputLayout.getDimension(16, 0F).toInt()
                    setBoxStrokeWidth(boxStrokeWidth)

                    val boxStrokeWidthFocused = textInputLayout.getDimension(17, 0F).toInt()
                    setBoxStrokeWidthFocused(boxStrokeWidthFocused)

                    val hintTextColor = textInputLayout.getColor(
                        48,
                        ContextCompat.getColor(this.context, R.color.text_primary)
                    )
                    setHintTextColor(ColorStateList.valueOf(hintTextColor))

                    val hintAnimationEnabled = textInputLayout.getBoolean(45, true)
                    setHintAnimationEnabled(hintAnimationEnabled)

                    val hintAppearance = textInputLayout.getResourceId(
                        47, R.style.TextInputLayout_Hint
                    )
                    setHintTextAppearance(hintAppearance)

                    val errorAppearance = textInputLayout.getResourceId(
                        38, R.style.ErrorTextAppearance
                    )
                    setErrorTextAppearance(errorAppearance)

                    val helperTextAppearance = textInputLayout.getResourceId(
                        43, R.style.HelperTextAppearance
                    )
                    setHelperTextTextAppearance(helperTextAppearance)

                    val suffixTextColor = textInputLayout.getColor(
                        71,
                        ContextCompat.getColor(this.context, R.color.text_secondary)
                    )
                    setSuffixTextColor(ColorStateList.valueOf(suffixTextColor))

                    setBoxBackgroundMode(
                        when (textInputLayout.getInt(8, 1)) {
                            0 -> BOX_BACKGROUND_NONE
                            2 -> BOX_BACKGROUND_OUTLINE
                            1 -> BOX_BACKGROUND_FILLED
                            else -> BOX_BACKGROUND_FILLED
                        }
                    )

                    val width = textFieldInputLayout.getLayoutDimension(2, ViewGroup.LayoutParams.MATCH_PARENT)
                    // Default height is 64 converted to px, while width defaults to MATCH_PARENT;
                    // both only apply when no layout params were set by the parent.
                    val height = textFieldInputLayout.getLayoutDimension(3, 64.toPx())
                    val inputType = textFieldInputLayout.getInt(7, InputType.TYPE_CLASS_TEXT)
                    // Index 8 here belongs to the TextFieldInputLayout styleable, not the box
                    // background mode index 8 read above from TextInputLayout.
                    val imeOption = textFieldInputLayout.getInt(8, EditorInfo.IME_ACTION_DONE)
                    val maxLines = textFieldInputLayout.getInt(4, 1)
                    val maxLength = textFieldInputLayout.getInt(5, 100)
                    // Text size and paddings are read as raw dimensions and converted to px again
                    // in addEditText, so defaults like 17F act as dp-like units.
                    val textSize = textFieldInputLayout.getDimension(0, 17F)
                    val textColor =
                        textFieldInputLayout.getColor(1, ContextCompat.getColor(this.context, R.color.text_primary))
                    val textAllCaps = textFieldInputLayout.getBoolean(9, false)
                    val digits = textFieldInputLayout.getString(6)
                    val fontFamily = textFieldInputLayout.getResourceId(10, R.font.inter)
                    val editTextBackground = textFieldInputLayout.getResourceId(
                        11,
                        R.drawable.bg_text_field_input
                    )
                    val editTextErrorBackground = textFieldInputLayout.getResourceId(
                        12,
                        R.drawable.bg_edit_text_error
                    )
                    val editTextPaddingStart = textFieldInputLayout.getDimension(
                        15,
                        16F
                    )
                    val editTextPaddingTop = textFieldInputLayout.getDimension(
                        16,
                        24F
                    )
                    val editTextPaddingEnd = textFieldInputLayout.getDimension(
                        14,
                        16F
                    )
                    val editTextPaddingBottom = textFieldInputLayout.getDimension(
                        13,
                        10F
                    )
                    val drawableFactory = textFieldInputLayout.getInt(17, 0)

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

                    // Value 2 deliberately skips creating an edit text so a child inflated from
                    // XML can be used instead; 1 and any unknown value build one from
                    // editTextParams.
                    when (drawableFactory) {
                        1 -> addEditText(editTextParams)
                        // No edit text here; onFinishInflate adds a plain one if none was inflated
                        2 -> Unit
                        else -> addEditText(editTextParams)
                    }

                    // Layout params from XML inflation take precedence; these are only a fallback
                    // for views created in code.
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
     * Guarantees an edit text exists before TextInputLayout finishes inflation; the fallback has
     * no params, so it keeps platform defaults rather than the styled attributes.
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

    fun addEditText(params: TextInputEditTextParams?) {
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        addView(
            TextInputEditText(context, null).apply {
                params?.also {
                    inputType = it.inputType
                    imeOptions = it.imeOption
                    setTextColor(it.textColor)
                    // Without digits the input type's own key listener stays in effect.
                    if (it.digits != null) {
                        keyListener = DigitsKeyListener.getInstance(it.digits)
                    }
                    // Size is passed in px after conversion, so COMPLEX_UNIT_PX prevents a second
                    // scaling by the platform.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize.toPxFloat().toFloat())
                    setPadding(
                        it.editTextPaddingStart.toPxFloat(),
                        it.editTextPaddingTop.toPxFloat(),
                        it.editTextPaddingEnd.toPxFloat(),
                        it.editTextPaddingBottom.toPxFloat()
                    )

                    typeface = ResourcesCompat.getFont(context, it.fontFamily)

                    setBackgroundResource(it.editTextBackground)
                    isClickable = true

                    setMaxLines(it.maxLines)
                    val maxLength = it.maxLength

                    // Filters replace any existing ones; the length filter is always kept, e.g.
                    // maxLength 100 stops input at 100 characters.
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
     * Background fields are mutable so the setters above can change them after construction.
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
