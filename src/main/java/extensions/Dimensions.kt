package extensions

import android.content.res.Resources

/**
 * The one dp -> px conversion: multiplies by the display density and drops the fraction.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Float dp to whole px, for paddings, radii and text sizes given as Float. */
fun Float.toPxFloat(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Property form of [toPx]: `12.dp`. */
val Int.dp: Int
    get() = toPx()
