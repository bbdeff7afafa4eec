/*
 * Top-level helpers shared across the app: Rx streams for camera permission results and minute
 * ticks, URL path and query parsing, dialogs, error vibration, regex escaping, ViewModel and Koin
 * property lookups, emoji font setup, relative date labels and exception logging. Each function
 * stands alone. The only shared state is the module-level subject, which lives for the whole
 * process.
 */
package com.zalletra

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.provider.FontRequest
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.cantrowitz.rxbroadcast.RxBroadcast
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.R
import com.zalletra.forms.FormFieldType
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.koin.standalone.KoinComponent
import org.threeten.bp.LocalDate
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import kotlin.math.roundToInt

/**
 * A PublishSubject only delivers values emitted after a subscriber attaches, so a late subscriber
 * misses earlier permission results.
 */
val cameraPermissionRequestObservable: PublishSubject<IntArray> = PublishSubject.create<IntArray>()

/**
 * Produces an event right away and then a new event every minute
 */
fun minuteTicks(context: Context): Observable<Unit>
    = RxBroadcast.fromBroadcast(context, IntentFilter(Intent.ACTION_TIME_TICK))
        .map { Unit }
        .startWith(Unit)

/**
 * Returns true for TABLE_NUMBER and OTHER_CLIENTS.
 */
fun isPersistent(type: FormFieldType) = type is FormFieldType.TABLE_NUMBER || type is FormFieldType.OTHER_CLIENTS

/**
 * Returns the last segment of the url's path.
 */
@Throws(URISyntaxException::class)
fun getLastPath(url: String): String? {
    val path = URI(url).path

    return path.substring(path.lastIndexOf('/') + 1)
}

/**
 * Maps each decoded key to its decoded values in order of appearance, so "x?a=1&a=2&b" gives
 * {a=[1, 2], b=[""]}. A URL without '?' gives an empty map, and only the text between the first
 * and second '?' is read.
 */
fun getQueryParams(url: String): Map<String, List<String>>? {
    return try {
        val params = HashMap<String, MutableList<String>>()
        val urlParts = url.split("?")
        if (urlParts.size > 1) {
            val query = urlParts[1]
            for (param in query.split("&")) {
                // Splits on every '=', and only the first two pieces are used, so "a=b=c" yields
                // the value "b".
                val pair = param.split("=")
                val key = URLDecoder.decode(pair[0], "UTF-8")
                var value = ""
                if (pair.size > 1) {
                    value = URLDecoder.decode(pair[1], "UTF-8")
                }

                var values: MutableList<String>? = params[key]
                if (values == null) {
                    values = ArrayList()
                    params[key] = values
                }
                values.add(value)
            }
        }

        params
    } catch (ex: UnsupportedEncodingException) {
        // Every JVM must support UTF-8, so this branch is treated as unreachable.
        throw AssertionError(ex)
    }
}


/**
 * Cast an Any to T, usable as a function reference in higher order functions.
 *
 * So instead of:
 *
 *     things.map{ it as X }
 *
 * We can do:
 *
 *     things.map(Any::cast)
 */
inline fun <reified T> Any.cast(): T = this as T

@JvmOverloads
fun View?.setElevation(set: Boolean, value: Int = (6 * ImageUtils.getDensity()).roundToInt()) {
    if (this != null) {
        ViewCompat.setElevation(this, if (set) value.toFloat() else 0f)
    }
}

/**
 * In Demo mode will add the error in smaller grey text below the user error message.
 */
fun lightErrorMessage(prefix: String, error: String? = null): CharSequence =
    if (AppObservables.isDemo() && error?.trim()?.isNotEmpty() == true) {
            // Newlines in the prefix become <br/> because HTML collapses raw newlines. Outside
            // demo mode, or with a blank error, the prefix is returned as plain text.
            HtmlCompat.fromHtml(prefix.replace("\n", "<br/>") + "<br/><br/><small><font color='grey'>" + error + "</font></small>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        else
            prefix

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("WrongConstant")
fun vibrateOnError(vibrator: Vibrator) {

    val audioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
        .build()

    // The timings alternate wait and vibrate: wait 200ms, buzz 400ms, wait 200ms, buzz 400ms. A
    // repeat index of -1 plays the pattern once. Older versions get a single 400ms buzz.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(
            VibrationEffect.createWaveform(
                longArrayOf(
                    200L,
                    400L,
                    200L,
                    400L
                ),
                -1
            ), audioAttributes
        )
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(400)
    }
}

fun String.escapeSpecialRegexCharacter(): String {
    var re = this
    // The backslash comes first so the backslashes added for later characters are not escaped
    // again. For example, "a.b" becomes "a\.b".
    val list = listOf("\\", "?", "+", "*", "(", ")", ".", "[", "]", "{", "}", "^", "\$", "|")
    list.forEach {
        re = re.replace(it, "\\$it")
    }
    return re
}


/**
 * Not cancelable, so only the button closes it. The layout must hold these two ids, or the casts
 * throw.
 */
fun showCustomAlert(context: Context, msg: String,buttonText:String="OK") {
    val dialog = Dialog(context)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.alert_layout)
    val statusText = dialog.findViewById(R.id.status_alert) as TextView
    statusText.text=msg
    val positiveButton = dialog.findViewById(R.id.positive_btn_alert) as Button
    positiveButton.text=buttonText
    positiveButton.setOnClickListener{
        dialog.dismiss()
    }
    dialog.show()
}

fun showSimpleAlert(context: Context, title: String = "Error", msg: String,buttonText:String="OK"): AlertDialog{
    val alertDialog = AlertDialog.Builder(context)
    alertDialog.setTitle(title)
    alertDialog.setMessage(msg)
    // The listener is empty because AlertDialog closes itself when the positive button is clicked.
    alertDialog.setPositiveButton(buttonText) { dialog, which -> }

    val dialog = alertDialog.create()
    // Blocks closing with back or an outside touch. The dialog is returned so the caller can still
    // dismiss it.
    dialog.setCancelable(false)
    dialog.show()

    return dialog
}

/**
 * Scoped to the activity, so fragments of the same activity asking for T get the same instance.
 */
inline fun <reified T : ViewModel> FragmentActivity.provideViewModel() =
    ViewModelProviders.of(this).get(T::class.java)

/**
 * Scoped to the fragment, so the instance is separate from the activity's.
 */
inline fun <reified T : ViewModel> Fragment.provideViewModel() =
    ViewModelProviders.of(this).get(T::class.java)

fun KoinComponent.containsProperty(name: String) = getKoin().propertyResolver.containsKey(name)

fun <T> KoinComponent.getPropertyOrNull(name: String): T? = getKoin().propertyResolver.getValue<T>(name)

fun KoinComponent.deleteProperty(name: String) = getKoin().propertyResolver.delete(name)

fun Application.initEmoji() {
    // Asks the Google Play services font provider for the emoji font, and the certificate array
    // identifies that provider.
    val fontRequest = FontRequest(
        "com.google.android.gms.fonts",
        "com.google.android.gms",
        "Noto Color Emoji Compat",
        R.array.com_google_android_gms_fonts_certs
    )

    // setReplaceAll(true) draws every emoji with the compat font, not just the ones the system
    // font lacks.
    val config = FontRequestEmojiCompatConfig(this, fontRequest)
        .setReplaceAll(true)

    // Initialization runs asynchronously. The callback only logs the outcome, and failure leaves
    // the default emoji rendering in place.
    EmojiCompat.init(config).registerInitCallback(object : EmojiCompat.InitCallback() {
        override fun onInitialized() {
            Log.i("EmojiCompat", "Initialized")
        }

        override fun onFailed(throwable: Throwable?) {
            Log.w("EmojiCompat", "Init Failed", throwable)
        }
    })
}

fun OffsetDateTime.translatedRelativeDate(today: LocalDate = LocalDate.now()): String {
    // total number of days between the dates, not just the day component of a period
    val difference = ChronoUnit.DAYS.between(toLocalDate(), today)

    // Dates after today give a negative difference and fall to the long localized date.
    return when {
        difference == 0L -> t("today")
        difference == 1L -> t("yesterday")
        // "eeee" is the full localized weekday name, with its first letter capitalized. A
        // difference of 3 gives the weekday three days ago.
        difference in 2L..6L -> format(DateTimeFormatter.ofPattern("eeee")).capitalize()
        else -> format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
    }
}

/**
 * Each overload prints the stack trace, then logs the message at debug level, with or without a
 * tag.
 */
fun showLogAndTrace(e: Exception) {
    e.printStackTrace()
    Log.d(e.message)
}
fun showLogAndTrace(TAG:String,e: Exception) {
    e.printStackTrace()
    Log.d(TAG, e.message)
}
fun showLogAndTrace(e: Throwable) {
    e.printStackTrace()
    Log.d(e.message)
}
fun showLogAndTrace(TAG:String,e: Throwable) {
    e.printStackTrace()
    Log.d(TAG, e.message)
}
