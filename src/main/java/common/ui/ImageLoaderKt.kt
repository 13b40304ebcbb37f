package common.ui

import android.content.ContentUris
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.ContactsContract
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import j2.j_2
import j2.k_2
import j2.x_2
import r2.f_2
import y5.r0_2

fun loadContactPhoto(view: ImageView, contactId: Long, callback: () -> Unit) {
    val contactUri = ContactsContract.Contacts.CONTENT_URI
    val contactUriWithId = ContentUris.withAppendedId(contactUri, contactId)
    val photoUri = Uri.withAppendedPath(
        contactUriWithId,
        ContactsContract.Contacts.Photo.DISPLAY_PHOTO
    )

    // Loads the contact's full-size display photo via the contacts provider.
    val request = Glide.with(view.context)
        .load(photoUri)

    // Shared options instance, created and locked on first use
    if (RequestOptions.O == null) {
        val options = RequestOptions().r(k_2.b, j_2()) as RequestOptions
        if (options.H && !options.J) {
            throw IllegalStateException("You cannot auto lock an already locked options object, try clone() first")
        }
        options.J = true
        options.H = true
        RequestOptions.O = options
    }

    request
        .apply(RequestOptions.O.e())
        .A(object : f_2<Drawable> {
            override fun a(resource: Drawable) {}
            // The callback runs only from this second listener method; the first ignores the
            // loaded drawable.
            override fun b() {
                callback()
            }
        })
        .into(view)
}

fun loadServerImage(view: ImageView, uri: String?) {
    // Skips loading when the view cannot take an image, so no request is started.
    if (!canLoadImage(view)) return
    // A null uri is appended as text, giving a path ending in "null".
    Glide.with(view)
        .load("https://images.example/api/v1/get_image/" + uri)
        .into(view)
}

fun loadServerImageRounded(view: ImageView, uri: String) {
    if (!canLoadImage(view)) return
    Glide.with(view)
        .load("https://images.example/api/v1/get_image/" + uri)
        .transform(
            x_2(
                r0_2.U(4)
            )
        )
        .into(view)
}
