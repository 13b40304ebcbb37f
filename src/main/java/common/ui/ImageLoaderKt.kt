/*
 * Loads images into ImageViews with Glide. A contact's display photo comes from the contacts
 * provider and is cropped to a circle. Server images are fetched by appending an id to a fixed
 * path on the base URL, either plain or with 4dp rounded corners. Both server loaders first check
 * canLoadImage and return without loading when it fails.
 */
@file:JvmName("ImageLoaderKt")

package common.ui

import android.app.Activity
import android.content.ContentUris
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.ContactsContract
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import extensions.dp
import api.BaseUrl

fun loadContactPhoto(view: ImageView, contactId: Long, callback: () -> Unit) {
    val contactUri = ContactsContract.Contacts.CONTENT_URI
    val contactUriWithId = ContentUris.withAppendedId(contactUri, contactId)
    val photoUri = Uri.withAppendedPath(
        contactUriWithId,
        ContactsContract.Contacts.Photo.DISPLAY_PHOTO
    )

    val request = Glide.with(view.context)
        .load(photoUri)

    // Shared options instance, created and locked on first use
    request
        .apply(RequestOptions.circleCropTransform())
        .listener(object : RequestListener<Drawable> {
            // Returning false from both callbacks keeps Glide's normal handling. The callback runs
            // only when the load fails, for example for a contact with no display photo.
            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false.also {
                callback()
            }
        })
        .into(view)
}

fun loadServerImage(view: ImageView, uri: String?) {
    if (!canLoadImage(view)) return
    // A null uri clears the view instead of asking for an image.
    if (uri == null) return Glide.with(view).clear(view)
    // The uri is appended as it is after the fixed path, so "abc" requests BASE_URL followed by
    // api/v1/get_image/abc.
    Glide.with(view)
        .load(BaseUrl.BASE_URL + "api/v1/get_image/" + uri)
        .into(view)
}

fun loadServerImageRounded(view: ImageView, uri: String) {
    if (!canLoadImage(view)) return
    Glide.with(view)
        .load(BaseUrl.BASE_URL + "api/v1/get_image/" + uri)
        .transform(
            RoundedCorners(
                4.dp
            )
        )
        .into(view)
}

/**
 * Glide refuses a load for a destroyed activity, so a view whose activity is finishing or
 * destroyed cannot take an image; a view outside any activity can.
 */
fun canLoadImage(view: ImageView): Boolean {
    var context = view.context
    // The view's context may wrap the activity, so baseContext is followed until an Activity
    // appears or the chain of wrappers ends.
    while (context is ContextWrapper) {
        if (context is Activity) return !context.isFinishing && !context.isDestroyed
        context = context.baseContext
    }
    return true
}

/**
 * Named apart because this extension has the same JVM signature as loadServerImage(view, uri).
 */
@JvmName("loadServerImageInto")
fun ImageView.loadServerImage(uri: String?) = loadServerImage(this, uri)

@JvmName("loadServerImageRoundedInto")
fun ImageView.loadServerImageRounded(uri: String) = loadServerImageRounded(this, uri)
