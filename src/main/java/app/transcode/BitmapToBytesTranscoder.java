/*
 * Turns a decoded Bitmap resource into JPEG bytes for Glide. The bitmap resource is released once
 * the bytes are written.
 */
package app.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.SimpleResource;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    /**
     * Quality runs from 0 to 100, so 100 is the least lossy JPEG setting. JPEG keeps no alpha
     * channel.
     */
    public final int quality = 100;

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resource.get().compress(format, quality, stream);
        // Recycling comes after compress because the bytes now hold the image. The returned
        // resource owns only the byte array.
        resource.recycle();
        return new SimpleResource<>(stream.toByteArray());
    }
}
