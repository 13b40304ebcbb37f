/*
 * Styles a BaseButton in gray. applyColors takes the gray fill, disabled, hold and text colors
 * from resources and passes them to the base class's background and text-color builders, with a
 * transparent loader and stroke.
 */
package tj.humo.phoenix.widget.buttons

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import base.BaseButton
import tj.humo.transfer.R

class GrayButton(
    context: Context,
    attrs: AttributeSet?
) : BaseButton(context, attrs) {

    init {
        // Runs after the BaseButton constructor has finished, so the mAnimationType read in
        // applyColors is the value the base class holds by then.
        applyColors()
    }

    override fun applyColors() {
        background = createBackground(
            activeColor = ContextCompat.getColor(context, R.color.phoenix_button_grey_active_color),
            disableColor = ContextCompat.getColor(context, R.color.phoenix_button_grey_disabled_color),
            holdColor = ContextCompat.getColor(context, R.color.phoenix_button_grey_hold_color),
            loaderColor = Color.TRANSPARENT,
            strokeColor = ContextCompat.getColor(context, android.R.color.transparent),
            animationType = mAnimationType
        )
        setTextColor(
            createTextColors(
                activeColor = ContextCompat.getColor(context, R.color.phoenix_button_grey_text_color),
                disableColor = ContextCompat.getColor(context, R.color.phoenix_button_grey_text_disabled_color)
            )
        )
    }

}
