/*
 * A BaseButton whose colours come from the secondary colour resources. applyColors builds the
 * background through BaseButton's createBackground and the text colours through createTextColors.
 * The init block calls it once, after BaseButton's constructor has finished.
 */
package secondary

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import base.BaseButton
import tj.humo.transfer.R

/**
 * Secondary variant of BaseButton: a light fill with an outline in the primary colour.
 */
class SecondaryButton(
    context: Context,
    attrs: AttributeSet?
) : BaseButton(context, attrs) {

    init {
        applyColors()
    }

    /**
     * The loader colour is transparent, and the stroke colour gives the outline. mAnimationType is
     * read on each call, so calling this again rebuilds the drawable with the current animation
     * type.
     */
    override fun applyColors() {
        background = createBackground(
            activeColor = ContextCompat.getColor(context, R.color.phoenix_button_secondary_active_color),
            disableColor = ContextCompat.getColor(context, R.color.phoenix_button_secondary_disabled_color),
            holdColor = ContextCompat.getColor(context, R.color.phoenix_button_secondary_hold_color),
            loaderColor = Color.TRANSPARENT,
            strokeColor = ContextCompat.getColor(context, R.color.phoenix_button_secondary_stroke_color),
            animationType = mAnimationType
        )
        setTextColor(
            createTextColors(
                activeColor = ContextCompat.getColor(context, R.color.phoenix_button_secondary_text_color),
                disableColor = ContextCompat.getColor(context, R.color.phoenix_button_secondary_text_disabled_color)
            )
        )
    }
}
