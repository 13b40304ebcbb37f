package base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import app.listing.ScaleTouchListener
import extensions.dp
import tj.humo.transfer.R

/**
 * Common base of the phoenix buttons: subclasses pick their colours in [applyColors] and call it
 * from their own init; [setAnimationType] calls it again so the background follows the new type.
 */
abstract class BaseButton(
    context: Context,
    attrs: AttributeSet?
) : AppCompatButton(context, attrs) {

    /**
     * Starts as NONE, so no touch listener is set until setAnimationType is called.
     */
    protected var mAnimationType: AnimationType = AnimationType.NONE

    init {
        isAllCaps = false
        // Removes the button's press elevation animation, so only the state colours show a press.
        stateListAnimator = null
        // The property setter takes scaled pixels, so this is 16sp, not 16px.
        textSize = 16f
        minimumHeight = 48.dp
        setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        typeface = ResourcesCompat.getFont(context, R.font.inter_semibold)
    }

    abstract fun applyColors()

    /**
     * SCALE shrinks the button while pressed (the click still fires on release inside it); NONE
     * leaves the press to the hold colour.
     */
    fun setAnimationType(animationType: AnimationType) {
        mAnimationType = animationType
        // Passing null removes an earlier ScaleTouchListener when switching back to NONE.
        setOnTouchListener(if (animationType == AnimationType.SCALE) ScaleTouchListener(this, PRESSED_SCALE) else null)
        // Called after mAnimationType is set, so applyColors sees the new type.
        applyColors()
    }

    /**
     * Rounded background: disabled -> [disableColor], pressed -> [holdColor], else [activeColor],
     * with a 1dp [strokeColor] outline. [loaderColor] is the colour of a progress loader, which no
     * caller shows yet. With SCALE the colour change fades over the scale's 100 ms.
     */
    fun createBackground(
        activeColor: Int,
        disableColor: Int,
        holdColor: Int,
        loaderColor: Int,
        strokeColor: Int,
        animationType: AnimationType,
    ): Drawable {
        return StateListDrawable().apply {
            // Order matters: the first matching state wins, so disabled beats pressed, and the
            // empty set must stay last because it matches everything.
            addState(intArrayOf(-android.R.attr.state_enabled), shape(disableColor, strokeColor))
            addState(intArrayOf(android.R.attr.state_pressed), shape(holdColor, strokeColor))
            addState(intArrayOf(), shape(activeColor, strokeColor))
            if (animationType == AnimationType.SCALE) {
                setEnterFadeDuration(SCALE_DURATION)
                setExitFadeDuration(SCALE_DURATION)
            }
        }
    }

    /** Text colours: [disableColor] when disabled, [activeColor] otherwise. */
    fun createTextColors(activeColor: Int, disableColor: Int): ColorStateList {
        // Same first-match rule: the disabled entry must come before the empty catch-all.
        return ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(disableColor, activeColor)
        )
    }

    /**
     * Each call builds a new drawable, so the three states never share one shape.
     */
    private fun shape(fillColor: Int, strokeColor: Int) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 12.dp.toFloat()
        setColor(fillColor)
        setStroke(1.dp, strokeColor)
    }

    companion object {
        /**
         * Pressed size as a fraction of full size: 95%.
         */
        private const val PRESSED_SCALE = 0.95f
        /**
         * Milliseconds, for both the enter and exit fades.
         */
        private const val SCALE_DURATION = 100
    }
}
