/*
 * Shared UI helpers: clipboard copy with a snackbar, phone formatting, theme and device lookups, a
 * connectivity check, and money and amount formatters. Every formatter rounds with FLOOR, so extra
 * digits are cut off rather than rounded up. Each call builds a fresh DecimalFormat and sets its
 * separators explicitly instead of taking them from the default locale. The last block exposes
 * some helpers again in the other call form, under distinct JVM names.
 */
@file:JvmName("CommonUtilsKt")

package common.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.TypedValue
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import tj.humo.transfer.R
import tj.humo.transfer.ui.cards.detail.CardInfoActivity
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

fun CardInfoActivity.copyToClipboard(text: String, layout: CoordinatorLayout) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    val clip = ClipData.newPlainText("text", text)
    clipboard.setPrimaryClip(clip)

    val message = this.resources.getString(R.string.all_copied)
    Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show()
}

fun String.formatPhoneNumber(countryCode: String): String {
    return try {
        val phoneNumber = PhoneNumber().apply {
            // Any parse failure lands in the catch and returns the plain concatenation:
            // countryCode "7" with the receiver "abc" gives "7abc".
            setCountryCode(countryCode.toInt())
            setNationalNumber(this@formatPhoneNumber.toLong())
        }
        PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
    } catch (e: Exception) {
        countryCode + this
    }
}

fun Context.getThemeAttrValue(attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun Context.getDeviceName(): String {
    val model = Build.MODEL
    val manufacturer = Build.MANUFACTURER
    // Manufacturer Google with model Pixel 7 gives "Google Pixel 7". A model that already starts
    // with the manufacturer name, in any letter case, is returned alone.
    return if (model.startsWith(manufacturer, ignoreCase = true)) {
        model
    } else {
        "$manufacturer $model"
    }
}

fun Context.isNetworkConnected(): Boolean = with(getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager) {
    activeNetworkInfo?.isConnected ?: false
}

fun Double.floorToTwoDecimals(): Double {
    val formatter = DecimalFormat().apply {
        maximumFractionDigits = 2
        isGroupingUsed = false
        roundingMode = RoundingMode.FLOOR
        decimalFormatSymbols.apply {
            decimalSeparator = '.'
            decimalFormatSymbols = this
        }
    }
    return formatter.format(this).toDouble()
}

fun formatMoneyWithCurrency(currency: String, money: Double) =
    (NumberFormat.getCurrencyInstance(Locale("ru")) as DecimalFormat).apply {
        decimalFormatSymbols = decimalFormatSymbols.apply {
            currencySymbol = ""
            monetaryDecimalSeparator = ','
            groupingSeparator = ' '
        }
        // With grouping off, the separator and size below have no effect. 1234.56789 gives
        // 1234,5678 followed by the currency, and with an empty currency trim leaves only the
        // number.
        isGroupingUsed = false
        groupingSize = 3
        minimumFractionDigits = 0
        maximumFractionDigits = 4
        roundingMode = RoundingMode.FLOOR
    }.format(money).plus(" $currency").trim()

fun formatMoneyFixed(currency: String, money: Double) = (NumberFormat.getCurrencyInstance(Locale("ru")) as DecimalFormat).apply {
    decimalFormatSymbols = decimalFormatSymbols.apply {
        currencySymbol = ""
        monetaryDecimalSeparator = ','
        groupingSeparator = ' '
    }
    // Always prints two decimals with a space every three digits, so 1234567.891 gives 1 234
    // 567,89.
    minimumFractionDigits = 2
    isGroupingUsed = true
    groupingSize = 3
    maximumFractionDigits = 2
    roundingMode = RoundingMode.FLOOR
}.format(money).plus(" $currency").trim()


fun formatAmount(amount: Double, followPattern: Boolean = true): String = DecimalFormat().apply {
    // The "#.00" pattern forces two decimals and drops a zero integer part, so 0.5 gives ".50" and
    // 2.999 gives "2.99". Without the pattern, 3.1 stays "3.1".
    if (followPattern) applyPattern("#.00")
    maximumFractionDigits = 2
    isGroupingUsed = false
    roundingMode = RoundingMode.FLOOR
    decimalFormatSymbols.apply {
        decimalSeparator = '.'
        decimalFormatSymbols = this
    }
}.format(amount)

fun Activity.showToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

// The same helpers in the other call form the screens use.
@JvmName("formatMoneyFixedOf")
fun String.formatMoneyFixed(money: Double) = formatMoneyFixed(this, money)

/**
 * Each wrapper in this block would compile to the same static JVM signature as its counterpart
 * above, so JvmName keeps the two apart.
 */
@JvmName("formatMoneyWithCurrencyOf")
fun String.formatMoneyWithCurrency(money: Double) = formatMoneyWithCurrency(this, money)

@JvmName("themeAttrValue")
fun getThemeAttrValue(context: Context, attr: Int) = context.getThemeAttrValue(attr)

@JvmName("floorToTwoDecimalsOf")
fun floorToTwoDecimals(value: Double) = value.floorToTwoDecimals()

@JvmName("showToastOn")
fun showToast(activity: Activity, message: String) = activity.showToast(message)
