/*
 * Builds a vertical, centred placeholder in code: an icon, a title, a subtitle and an optional
 * button, added in that order. The init block reads XML attributes and passes them through the
 * public setters, so the same visibility, style and link rules apply whether values come from XML
 * or from code. When buttonType changes, the whole button object is replaced, and the new one
 * takes over the current click listener and text. The title and subtitle hide themselves when
 * blank.
 */
package tj.humo.phoenix.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.view.setPadding

import base.AnimationType

import base.BaseButton

import app.listing.hide
import app.listing.show

import secondary.SecondaryButton

import tj.humo.phoenix.widget.buttons.GrayButton
import tj.humo.phoenix.widget.buttons.PrimaryButton
import tj.humo.phoenix.widget.buttons.TextButton
import tj.humo.transfer.R

import extensions.dp

/**
 * Служит для отображения заглушки.
 *
 * Шрифты: [R.font.inter] и [R.font.inter_semibold]
 */
class EmptyStateView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Setting this also attaches the listener to the current button. buttonType reads this field,
     * so a button created later gets the same listener.
     */
    var buttonOnClickListener: OnClickListener? = null
        set(value) {
            field = value.also {
                buttonView.setOnClickListener(it)
            }
        }

    /**
     * A fixed 68dp square. GREY style pads it and draws a round background behind the image.
     */
    private val iconView = ImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            68.dp,
            68.dp
        )
    }

    private val titleView = TextView(context).apply {
        layoutParams = MarginLayoutParams(308.dp, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 16.dp, 0, 0)
        }
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textSize = 16F
        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        typeface = ResourcesCompat.getFont(context, R.font.inter_semibold)
    }

    private val subtitleView = TextView(context).apply {
        layoutParams = MarginLayoutParams(308.dp, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 2.dp, 0, 0)
        }
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textSize = 14F
        setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        typeface = ResourcesCompat.getFont(context, R.font.inter)
    }

    /**
     * This is only the initial button. The init block assigns buttonType, which removes this
     * instance and adds a fresh one.
     */
    private var buttonView: BaseButton = PrimaryButton(context, null).apply {
        setAnimationType(AnimationType.SCALE)
        layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 24.dp, 0, 0)
        }
        minWidth = 248.dp
    }

    /**
     * A blank or whitespace-only value hides the view rather than leaving an empty gap, but the
     * text is still stored.
     */
    var title: CharSequence
        get() = titleView.text
        set(value) {
            titleView.text = value
            titleView.isVisible = !value.isBlank()
        }

    var subtitle: CharSequence
        get() = subtitleView.text
        set(value) {
            subtitleView.text = value
            subtitleView.isVisible = !value.isBlank()
        }

    /**
     * Changes only the current button. buttonType copies this text onto any replacement button.
     */
    var buttonText: CharSequence
        get() = buttonView.text
        set(value) {
            buttonView.text = value
        }

    /**
     * Removes the old button, builds a new one of the chosen class and adds it as the last child,
     * below the subtitle. NONE still creates a PrimaryButton but hides it. For example, switching
     * from PRIMARY to TEXT keeps the listener and text, but anything set directly on the old
     * button object is not carried over.
     */
    var buttonType: ButtonType = ButtonType.NONE
        set(value) {
            removeView(buttonView)
            field = value
            buttonView = when (value) {
                ButtonType.NONE -> PrimaryButton(context, null)
                ButtonType.PRIMARY -> PrimaryButton(context, null)
                ButtonType.SECONDARY -> SecondaryButton(context, null)
                ButtonType.GRAY -> GrayButton(context, null)
                ButtonType.TEXT -> TextButton(context, null)
            }.also {
                it.setOnClickListener(buttonOnClickListener)
                it.setAnimationType(AnimationType.SCALE)
                it.text = buttonText
                it.layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, 24.dp, 0, 0)
                }
                it.minWidth = 248.dp
                addView(it)
            }
            if (value == ButtonType.NONE) {
                buttonView.hide()
            } else {
                buttonView.show()
            }
        }

    /**
     * Only this setter applies a style. GREY pads the icon by 16dp on each side, adds a round
     * background and tints it. CUSTOM removes padding, background and tint so the drawable shows
     * as it is.
     */
    var iconStyle: IconStyle = IconStyle.GREY
        set(value) {
            when (value) {
                IconStyle.GREY -> {
                    iconView.setPadding(16.dp, 16.dp, 16.dp, 16.dp)
                    iconView.background = getIconBackground()
                    iconView.setColorFilter(ContextCompat.getColor(iconView.context, R.color.phoenix_common_icon_tint))
                }
                IconStyle.CUSTOM -> {
                    iconView.setPadding(0)
                    iconView.setBackgroundColor(ContextCompat.getColor(iconView.context, android.R.color.transparent))
                    iconView.clearColorFilter()
                }
            }
            field = value
        }

    /**
     * Property initializers above have already run, so every child view exists here before the
     * attribute values go through the setters.
     */
    init {
        addView(iconView)
        addView(titleView)
        addView(subtitleView)
        addView(buttonView)

        isClickable = false
        isFocusable = false

        setPadding(16.dp)
        orientation = VERTICAL

        gravity = Gravity.CENTER

        // The typed array is recycled in finally even when an unknown enum code makes error()
        // throw.
        context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView).apply {
            try {
                getString(R.styleable.EmptyStateView_esTitle).orEmpty().also {
                    title = it
                }
                getString(R.styleable.EmptyStateView_esSubtitle).orEmpty().also {
                    subtitle = it
                }
                // Runs after the subtitle is set, because Linkify marks only URLs present in the
                // text at that moment. If no colour is given, orange500 is used.
                getColor(
                        R.styleable.EmptyStateView_esLinkColor,
                        ContextCompat.getColor(context, R.color.orange500)
                ).also {
                    setLink(it)
                }
                // Codes follow the enum order, from 0 for NONE to 4 for TEXT. Any other value
                // throws IllegalStateException. Icon style below uses 0 for GREY and 1 for CUSTOM
                // in the same way.
                getInt(R.styleable.EmptyStateView_esButton, 0).also {
                    buttonType = when (it) {
                        0 -> ButtonType.NONE
                        1 -> ButtonType.PRIMARY
                        2 -> ButtonType.SECONDARY
                        3 -> ButtonType.GRAY
                        4 -> ButtonType.TEXT
                        else -> error("illegal button type")
                    }
                }
                getInt(R.styleable.EmptyStateView_esIconStyle, 0).also {
                    iconStyle = when (it) {
                        0 -> IconStyle.GREY
                        1 -> IconStyle.CUSTOM
                        else -> error("illegal icon style")
                    }
                }
                getDrawable(R.styleable.EmptyStateView_esIcon).also {
                    setIcon(it)
                }
                // Set after buttonType has built the final button, so the text lands on the button
                // that stays.
                getString(R.styleable.EmptyStateView_esButtonText).orEmpty().also {
                    buttonText = it
                }
            } finally {
                recycle()
            }
        }
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    enum class ButtonType {
        NONE,
        PRIMARY,
        SECONDARY,
        GRAY,
        TEXT,
    }

    enum class IconStyle {
        GREY,
        CUSTOM
    }

    /**
     * Both gradient stops use the same colour, so the fill is flat. A new drawable is built on
     * each call, so views never share one background.
     */
    private fun getIconBackground() = GradientDrawable(
        GradientDrawable.Orientation.BOTTOM_TOP,
        intArrayOf(
            ContextCompat.getColor(context, R.color.phoenix_common_icon_oval),
            ContextCompat.getColor(context, R.color.phoenix_common_icon_oval)
        )
    ).apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = Int.MAX_VALUE.dp.toFloat()
    }

    /**
     * Loads the icon from a resource id. Like the Drawable overload, it does not change iconStyle,
     * so the tint and background stay as they were set.
     */
    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    /**
     * Linkifies only the subtitle's current text; text set later through subtitle is not scanned
     * unless this is called again. LinkMovementMethod lets taps on the links be handled.
     */
    fun setLink(color: Int) {
        Linkify.addLinks(subtitleView, Linkify.WEB_URLS)
        subtitleView.setLinkTextColor(color)
        subtitleView.movementMethod = LinkMovementMethod.getInstance()
        subtitleView.refreshDrawableState()
    }
}
