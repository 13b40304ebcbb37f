/*
 * Makes a text-only BaseButton. Every background, loader and stroke color is transparent, so only
 * the label color shows state. A single color set through setTextColor is widened into a state
 * list that keeps the fixed disabled color.
 */
package tj.humo.phoenix.widget.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import base.BaseButton
import tj.humo.transfer.R

class TextButton(
    context: Context,
    attrs: AttributeSet?
) : BaseButton(context, attrs) {

    init {
        // Runs after BaseButton's constructor, so mAnimationType is read as the base class left
        // it.
        applyColors()
    }

    override fun applyColors() {
        background = createBackground(
            activeColor = ContextCompat.getColor(context, android.R.color.transparent),
            disableColor = ContextCompat.getColor(context, android.R.color.transparent),
            holdColor = ContextCompat.getColor(context, android.R.color.transparent),
            loaderColor = Color.TRANSPARENT,
            strokeColor = ContextCompat.getColor(context, android.R.color.transparent),
            animationType = mAnimationType
        )
        setTextColor(
            createTextColors(
                activeColor = ContextCompat.getColor(context, R.color.phoenix_button_text_text_color),
                disableColor = ContextCompat.getColor(context, R.color.phoenix_button_text_text_disable_color)
            )
        )
    }

    /**
     * Turns one color into an active/disabled pair. A caller that sets red still gets the
     * resource's disabled color when the button is disabled, instead of red in every state.
     */
    override fun setTextColor(color: Int) {
        setTextColor(
            createTextColors(
                activeColor = color,
                disableColor = ContextCompat.getColor(context, R.color.phoenix_button_text_text_disable_color)
            )
        )
    }

    override fun setTextColor(textColor: ColorStateList?) {
        super.setTextColor(textColor)
    }

}
