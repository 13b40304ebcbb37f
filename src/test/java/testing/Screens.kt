package testing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Runs the main looper until the condition holds: answers arrive from the stand-in server. */
fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        // Idling runs the callbacks posted to the main thread, so the condition sees what they
        // changed.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The deadline is checked after the condition, so a condition that holds at the deadline
        // still passes.
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        // The pause gives the server and the client threads time to answer before the next poll.
        Thread.sleep(20)
    }
}

/**
 * Sends the stand-in's web form that the WebView shows, as its page does, and hands the redirect it
 * answers with to the WebView's client; what the client returns.
 */
fun submitWebForm(webView: WebView, vararg fields: Pair<String, String>): Boolean {
    val q = fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
    val sent = URL("${shadowOf(webView).lastLoadedUrl}/submit?$q").openConnection() as HttpURLConnection
    // Without this the connection would follow the redirect itself, and its Location header would
    // never be read.
    sent.instanceFollowRedirects = false
    // No Location means the page refused the form; its body goes into the failure message.
    val back = sent.getHeaderField("Location") ?: throw AssertionError("the page did not send: " + sent.inputStream.reader().readText())
    return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(back)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    })
}

/** What a pull on the list leads to: SwipeRefreshLayout shows its spinner and calls its refresh listener. */
fun pull(refresh: SwipeRefreshLayout) {
    refresh.isRefreshing = true
    // SwipeRefreshLayout has no getter for its listener, so the field named mListener is read by
    // reflection.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The texts the screen shows, in layout order. */
fun shownTexts(view: View): List<String> = when {
    // A view that is not shown contributes nothing, and neither do its children.
    !view.isShown -> emptyList()
    // Blank texts are dropped, so empty labels do not count towards the sizes the tests wait on.
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Draws the activity's window into a PNG. */
fun screenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    // A bitmap needs a width and height of at least 1, and a window not yet laid out reports 0.
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    // Creates the target folders on first use.
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
