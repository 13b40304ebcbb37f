/*
 * Lays out a list row in a RelativeLayout: an icon at the start, a title and subtitle column in
 * the middle and an arrow at the end. The child views are built in property initializers, which
 * run before init. init then applies the XML attributes through the same title, subtitle, setIcon
 * and setIconType members that callers use, and only afterwards adds the views, so the column's
 * placement rules can point at the icon and arrow ids. Callers can later change the text, the icon
 * source, the icon styling and the text styles.
 */
package tj.humo.phoenix.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.listing.hide
import app.listing.show
import extensions.dp
import com.bumptech.glide.Glide
import tj.humo.transfer.R

class DefaultListItemView(context: Context, set: AttributeSet? = null) :
    RelativeLayout(context, set) {

    /**
     * Both gradient stops use one color, so the fill is solid, and a radius far larger than the
     * view rounds the corners fully.
     */
    private fun getIconBackground(): GradientDrawable {
        return GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(
                ContextCompat.getColor(context, R.color.phoenix_common_icon_oval),
                ContextCompat.getColor(context, R.color.phoenix_common_icon_oval)

            )
        ).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = Int.MAX_VALUE.dp.toFloat()
        }
    }

    /**
     * Given a generated id so the text column can be placed at its end.
     */
    private val iconView = ImageView(context).apply {
        id = generateViewId()
        layoutParams = LayoutParams(40.dp, 40.dp).apply {
            addRule(ALIGN_PARENT_START)
            addRule(CENTER_VERTICAL)
            marginEnd = 12.dp

        }
    }

    private val titleTextView: TextView = TextView(context).apply {
        id = generateViewId()
        maxLines = 2
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        textSize = 16f
        setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        typeface = ResourcesCompat.getFont(context, R.font.inter_semibold)
    }

    private val subtitleTextView: TextView = TextView(context).apply {
        id = generateViewId()
        maxLines = 2
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        typeface = ResourcesCompat.getFont(context, R.font.inter)
    }


    /**
     * Public so callers can change it; its visibility comes from the isArrow attribute, which
     * defaults to visible.
     */
    val arrowView: View = View(context).apply {
        id = generateViewId()
        layoutParams = LayoutParams(16.dp, 16.dp).apply {
            addRule(CENTER_VERTICAL)
            addRule(ALIGN_PARENT_END)

        }
        setBackgroundResource(R.drawable.ic_common_arrow_forward_24)
        backgroundTintList = ColorStateList.valueOf(
            androidx.core.content.ContextCompat.getColor(
                context,
                R.color.phoenix_common_arrow_forward
            )
        )
    }

    /**
     * Blank text, including whitespace only, hides the title, so the subtitle takes its place in
     * the column.
     */
    var title: CharSequence
        get() = titleTextView.text
        set(value) {
            titleTextView.text = value
            titleTextView.visibility = if (!value.isBlank()) VISIBLE else GONE
        }

    var subtitle: CharSequence
        get() = subtitleTextView.text
        set(value) {
            subtitleTextView.text = value
            subtitleTextView.visibility = if (!value.isBlank()) VISIBLE else GONE
        }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }

    fun setIcon(icon: Int) {
        iconView.setImageResource(icon)
    }

    /**
     * Glide loads asynchronously, tied to this view, and sets the drawable on iconView once it
     * arrives.
     */
    fun setIcon(url: String) {
        Glide.with(this)
            .asDrawable()
            .load(url)
            .into(iconView)
    }


    /**
     * GREY adds 8 dp of padding on each side, a circular background and a tint; CUSTOM undoes each
     * of those so a later switch does not keep them.
     */
    fun setIconType(iconType: IconType) {
        when (iconType) {
            IconType.NONE -> iconView.hide()
            IconType.GREY -> {
                iconView.show()
                8.dp.let { iconView.setPadding(it, it, it, it) }
                iconView.background = getIconBackground()
                iconView.setColorFilter(
                    ContextCompat.getColor(
                        iconView.context,
                        R.color.phoenix_common_icon_tint
                    )
                )
            }

            IconType.CUSTOM -> {
                iconView.show()
                iconView.setPadding(0, 0, 0, 0)
                iconView.background = null
                iconView.clearColorFilter()
            }
        }
    }

    /**
     * The defaults match the title's initial color and font.
     */
    data class StyleItem(
        @ColorRes val textColor: Int = R.color.text_primary,
        @FontRes val fontFamily: Int = R.font.inter_semibold

    )

    /**
     * With JvmOverloads, Java callers can omit trailing arguments; StyleSettings() restores the
     * colors and fonts set in the property initializers.
     */
    data class StyleSettings @JvmOverloads constructor(
        val primaryText: StyleItem = StyleItem(),
        val secondaryText: StyleItem = StyleItem(
            textColor = R.color.text_secondary,
            fontFamily = R.font.inter
        ),
    )

    fun setStyle(style: StyleSettings) {
        titleTextView.apply {
            setTextColor(ContextCompat.getColor(context, style.primaryText.textColor))
            typeface = ResourcesCompat.getFont(context, style.primaryText.fontFamily)
        }
        subtitleTextView.apply {
            setTextColor(ContextCompat.getColor(context, style.secondaryText.textColor))
            typeface = ResourcesCompat.getFont(context, style.secondaryText.fontFamily)
        }
    }

    /**
     * The order matches the integers 0, 1 and 2 that init maps from the iconType attribute.
     */
    enum class IconType {
        NONE,
        GREY,
        CUSTOM,
    }

    init {
        setMinimumHeight(64.dp)
        setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        context.obtainStyledAttributes(set, R.styleable.DefaultListItemView).apply {
            try {
                title = getString(R.styleable.DefaultListItemView_title).orEmpty()
                subtitle = getString(R.styleable.DefaultListItemView_subtitle).orEmpty()
                arrowView.setVisibility(
                    if (getBoolean(R.styleable.DefaultListItemView_isArrow, true)) VISIBLE else GONE
                )
                setIcon(getDrawable(R.styleable.DefaultListItemView_icon))
                // The default 1 selects GREY; any value other than 0, 1 or 2 throws from error()
                // and fails construction.
                val iconTypeAttr = getInt(R.styleable.DefaultListItemView_iconType, 1)
                val iconType = when (iconTypeAttr) {
                    0 -> IconType.NONE
                    1 -> IconType.GREY
                    2 -> IconType.CUSTOM
                    else -> error("illegal icon type")
                }
                setIconType(iconType)
            } finally {
                recycle()
            }
        }

        // The views are added in the order icon, column, arrow; RelativeLayout resolves the END_OF
        // and START_OF rules by id at layout time, so adding the arrow last still works.
        addView(iconView)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(CENTER_VERTICAL)
                gravity = Gravity.CENTER_VERTICAL or Gravity.AXIS_PULL_BEFORE
                addRule(END_OF, iconView.id)
                addRule(START_OF, arrowView.id)
                marginEnd = 12.dp
            }
            addView(titleTextView)
            addView(subtitleTextView)
        }
        addView(layout)

        addView(arrowView)

        // Resolves the theme's selectableItemBackground to a resource id and uses it as the row
        // background, which gives the row touch feedback.
        TypedValue().apply {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
            setBackgroundResource(resourceId)
        }

    }
}
