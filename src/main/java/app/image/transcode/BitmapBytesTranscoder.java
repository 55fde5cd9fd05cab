/*
 * Encodes a decoded Bitmap resource into JPEG bytes at quality 100 and wraps them in a Glide
 * BytesResource.
 */
package app.image.transcode;

import android.graphics.Bitmap;


import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

/** A {@link Transcoder} that converts {@link Bitmap}s into byte arrays using {@link
 * Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}. */
public final class BitmapBytesTranscoder implements Transcoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapBytesTranscoder() {
        format = Bitmap.CompressFormat.JPEG;
        quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options context) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // The Bitmap resource is recycled once compress has written into the stream, so
        // toTranscode must not be used afterwards. The Options argument is ignored.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
