/*
 * Styles a BaseButton with the primary palette. applyColors loads the active, disabled, hold and
 * text colors from resources and hands them to the inherited background and text-color builders,
 * keeping the loader and stroke transparent.
 */
package tj.humo.phoenix.widget.buttons

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import base.BaseButton
import tj.humo.transfer.R

class PrimaryButton(
    context: Context,
    attrs: AttributeSet?
) : BaseButton(context, attrs) {

    init {
        // Called once the superclass constructor is complete, so mAnimationType already carries
        // whatever BaseButton set during its own initialization.
        applyColors()
    }

    override fun applyColors() {
        background = createBackground(
            activeColor = ContextCompat.getColor(context, R.color.phoenix_button_primary_active_color),
            disableColor = ContextCompat.getColor(context, R.color.phoenix_button_primary_disabled_color),
            holdColor = ContextCompat.getColor(context, R.color.phoenix_button_primary_hold_color),
            loaderColor = Color.TRANSPARENT,
            strokeColor = ContextCompat.getColor(context, android.R.color.transparent),
            animationType = mAnimationType
        )
        setTextColor(
            createTextColors(
                activeColor = ContextCompat.getColor(context, R.color.phoenix_button_primary_text_color),
                disableColor = ContextCompat.getColor(context, R.color.phoenix_button_primary_text_disabled_color)
            )
        )
    }

}
