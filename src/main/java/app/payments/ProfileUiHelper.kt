/*
 * Builds two pieces of profile UI from the given Context's resources without keeping any state.
 * One is a circular 40 dp avatar bitmap, tinted grey by the theme, that shows up to two initials
 * or falls back to a person icon. The other is consent text: three highlighted phrases, each of
 * which opens WebActivity with its own document address and title.
 */
package app.payments

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import tj.humo.transfer.R
import tj.humo.transfer.ui.more.WebActivity

import common.ui.getThemeAttrValue

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlin.math.abs
import utils.ViewUtils

object ProfileUiHelper {

    @JvmStatic
    fun createAvatarBitmap(ctx: Context, avatarText: String): Bitmap {
        // Создаём Bitmap с фоном и текстом
        val bitmap = Bitmap.createBitmap(ViewUtils.dpToPx(40), ViewUtils.dpToPx(40), Bitmap.Config.ARGB_8888)
        // The bitmap is dpToPx(40) on each side, and the canvas draws straight into it, so the
        // returned bitmap holds both the background and the foreground.
        val canvas = Canvas(bitmap)

        // === Рисуем фон (цвет по теме)
        val backgroundPaint = Paint()

        // The night bits of uiMode choose grey200 in dark mode and grey400 otherwise.
        val isDarkMode = (ctx.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        val bgColor = getThemeAttrValue(ctx, if (isDarkMode) R.attr.grey200 else R.attr.grey400)
        backgroundPaint.color = bgColor
        // The oval fills the whole square bitmap, which makes the background a full circle.
        canvas.drawOval(RectF(0f, 0f, ViewUtils.dpToPx(40).toFloat(), ViewUtils.dpToPx(40).toFloat()), backgroundPaint)

        // === Рисуем текст или иконку
        val textPaint = Paint().apply {
            // Multiplying by scaledDensity makes the initials follow the user's font scale; for
            // example, a scaledDensity of 2.0 gives a text size of 32 px.
            textSize = 16 * ctx.resources.displayMetrics.scaledDensity
            // If the font fails to load, the typeface is null and Paint keeps its default
            // typeface.
            typeface = try {
                ResourcesCompat.getFont(ctx, R.font.roboto_medium)
            } catch (e: Exception) {
                null
            }
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
        }

        // Initials are drawn only when the first character is a letter; an empty string or a
        // leading digit, symbol or space takes the icon branch.
        if (avatarText.isNotEmpty() && Character.isLetter(avatarText[0])) {
            // Берём инициалы
            val singleSpaced = avatarText.replace("  ", " ")
            val parts = singleSpaced.split(" ")
            val initials = buildString {
                if (parts.isNotEmpty()) {
                    // parts[0] cannot be empty here, because avatarText starts with a letter.
                    append(parts[0][0])
                    if (parts.size > 1 && parts.last().isNotEmpty() && Character.isLetter(parts.last()[0])) {
                        append(parts.last()[0])
                    }
                }
            }
            val bounds = RectF(0f, 0f, ViewUtils.dpToPx(40).toFloat(), ViewUtils.dpToPx(40).toFloat())
            // The alignment was set to CENTER above, so x becomes the centre of the bounds; the
            // other branches would shift x by half the measured width.
            val xPos = when (textPaint.textAlign) {
                Paint.Align.LEFT -> bounds.centerX() - (textPaint.measureText(initials) / 2)
                Paint.Align.CENTER -> bounds.centerX()
                Paint.Align.RIGHT -> bounds.centerX() + (textPaint.measureText(initials) / 2)
            }
            val fontMetrics = textPaint.fontMetrics
            // The baseline sits below the centre by half of (ascent minus descent), which centres
            // the glyphs vertically; for example, an ascent of -30 and a descent of 8 give centerY
            // + 11.
            val yPos = bounds.centerY() + (abs(fontMetrics.ascent) - abs(fontMetrics.descent)) / 2


            canvas.drawText(initials, xPos, yPos, textPaint)
        } else {
            // Рисуем иконку (например, person icon)
            val personIcon = BitmapFactory.decodeResource(ctx.resources, R.drawable.round_person_white_24)
            // The icon is scaled to 24 dp and drawn at 20 dp minus 12 dp, an 8 dp offset on each
            // axis, which centres it in the 40 dp circle.
            val scaledIcon = Bitmap.createScaledBitmap(personIcon, ViewUtils.dpToPx(24), ViewUtils.dpToPx(24), false)
            canvas.drawBitmap(
                scaledIcon,
                (ViewUtils.dpToPx(40) / 2).toFloat() - ViewUtils.dpToPx(12),
                (ViewUtils.dpToPx(40) / 2).toFloat() - ViewUtils.dpToPx(12),
                textPaint
            )
        }
        return bitmap
    }

    /**
     * The phrases are appended as "agree text, license, offer, and text, privacy". The TextView
     * that shows the result needs a movement method such as LinkMovementMethod for the
     * ClickableSpans to respond to clicks.
     */
    @JvmStatic
    fun createLegalText(context: Context) = SpannableStringBuilder().also { builder ->
        val publicOfferUrl = "https://docs.example/legal/public-offer.pdf"
        val privacyPolicyUrl = "https://docs.example/legal/privacy-policy.pdf"
        val licenseAgreementUrl = "https://docs.example/legal/license-agreement.pdf"

        // Each phrase gets the same two spans over its full length: an orange600 colour and a
        // click that starts WebActivity with the "web_url" and "web_title" extras.
        val spanLicense = SpannableString(context.resources.getString(R.string.license_agreement_slang)).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange600)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(tv: View) {
                    context.startActivity(
                        Intent(context, WebActivity::class.java).apply {
                            putExtra("web_url", licenseAgreementUrl)
                            putExtra("web_title", context.getString(R.string.other_licence_agreement))
                        }
                    )
                }
            }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val spanPublicOffer = SpannableString(context.resources.getString(R.string.public_offer_slang)).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange600)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(object : ClickableSpan() {
                override fun onClick(tv: View) {
                    context.startActivity(
                        Intent(context, WebActivity::class.java).apply {
                            putExtra("web_url", publicOfferUrl)
                            putExtra("web_title", context.getString(R.string.other_public_offer))
                        }
                    )
                }
            }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val spanPrivacyPolicy = SpannableString(context.resources.getString(R.string.privacy_policy_slang)).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange600)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(tv: View) {
                    context.startActivity(
                        Intent(context, WebActivity::class.java).apply {
                            putExtra("web_url", privacyPolicyUrl)
                            putExtra("web_title", context.getString(R.string.other_privacy_policy))
                        },
                    )
                }
            }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        with(builder) {
            append(context.resources.getString(R.string.text_i_agree))
            append(" ")
            append(spanLicense)
            append(", ")
            append(spanPublicOffer)
            // The spaces around the "and" text come from this string template, not from the
            // resource.
            append(" ${context.resources.getString(R.string.text_i_agree_and)} ")
            append(spanPrivacyPolicy)
        }
    }
}
