package app.transcode;

import android.graphics.Bitmap;

import bytes.SimpleResource;

import engine.Resource;

import java.io.ByteArrayOutputStream;

import load.Options;

/**
 * Encodes bitmaps as JPEG at quality 100. JPEG keeps no alpha channel.
 */
public final class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resource.get().compress(format, quality, stream);
        // The source resource is recycled once its bytes are written, so callers must not use it
        // afterwards.
        resource.recycle();
        return new SimpleResource<>(stream.toByteArray());
    }
}
