/*
 * Decodes animated WebP, and from API 31 also animated AVIF, into AnimatedImageDrawable resources.
 * Each inner decoder first checks the header with the outer decoder's shared parser list. It then
 * builds an ImageDecoder source and passes it to decodeAnimated, which requests the size through
 * DecodeListener and rejects any non-animated result. The stream decoder first reads the whole
 * stream into a ByteBuffer, so both inputs end in the same buffer-backed path.
 */
package image.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import app.image.transform.DecodeListener;
import app.io.ByteBufferUtils;
import app.io.Util;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import engine.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import load.LoadContext;
import load.ResourceDecoder;

import pool.ArrayPool;

/**
 * Decodes animated WebP images, and animated AVIF images on API 31+, using {@link AnimatedImageDrawable}.
 */
public final class AnimatedImageDecoder {

    /**
     * Header parsers shared by the handles checks of both inner decoders; ImageHeaderParserUtils
     * tries them as a list.
     */
    public final ArrayList<ImageHeaderParser> parsers;
    /**
     * Only the stream type check passes this pool, for its header read; the buffer check needs
     * none.
     */
    public final ArrayPool arrayPool;

    public AnimatedImageDecoder(ArrayList<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    /**
     * Width and height go to DecodeListener, not applied here; if the platform returns a Drawable
     * of any other type, an IOException is thrown, so callers never get a static drawable wrapped
     * as this resource.
     */
    public static AnimatedImageDrawableResource decodeAnimated(
            ImageDecoder.Source source, int outWidth, int outHeight, LoadContext options)
            throws IOException {
        Drawable drawable =
                ImageDecoder.decodeDrawable(
                        source,
                        new DecodeListener(
                                outWidth,
                                outHeight,
                                options));
        if (drawable instanceof AnimatedImageDrawable) {
            return new AnimatedImageDrawableResource((AnimatedImageDrawable) drawable);
        }
        throw new IOException(
                "Received unexpected drawable type for animated image, failing: " + drawable);
    }

    /**
     * Decodes a {@link AnimatedImageDrawable} from an {@link java.nio.ByteBuffer}.
     */
    public static final class ByteBufferDecoder implements ResourceDecoder {
        public final AnimatedImageDecoder decoder;

        public ByteBufferDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(Object source, LoadContext options) throws IOException {
            // The cast assumes only ByteBuffer sources are offered; anything else fails with
            // ClassCastException.
            ImageHeaderParser.ImageType imageType = ImageHeaderParserUtils.getType(decoder.parsers, (ByteBuffer) source);
            // Animated WebP is accepted at any level, but animated AVIF only from API 31 (S), so
            // on API 30 an AVIF header makes this return false.
            return imageType == ImageHeaderParser.ImageType.ANIMATED_WEBP
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && imageType == ImageHeaderParser.ImageType.ANIMATED_AVIF);
        }

        @Override
        public Resource decode(Object source, int width, int height, LoadContext options)
                throws IOException {
            ImageDecoder.Source byteBufferSource =
                    ImageDecoder.createSource((ByteBuffer) source);
            return AnimatedImageDecoder.decodeAnimated(byteBufferSource, width, height, options);
        }
    }

    /**
     * Decodes a {@link AnimatedImageDrawable} from an {@link java.io.InputStream}.
     */
    public static final class StreamDecoder implements ResourceDecoder {
        public final AnimatedImageDecoder decoder;

        public StreamDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(Object source, LoadContext options) throws IOException {
            ImageHeaderParser.ImageType imageType = ImageHeaderParserUtils.getType(decoder.parsers, (InputStream) source, decoder.arrayPool);
            return imageType == ImageHeaderParser.ImageType.ANIMATED_WEBP
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && imageType == ImageHeaderParser.ImageType.ANIMATED_AVIF);
        }

        @Override
        public Resource decode(Object source, int width, int height, LoadContext options)
                throws IOException {
            // Copies the whole stream into memory so the same buffer-based ImageDecoder source as
            // ByteBufferDecoder can be used; memory grows with the full encoded size.
            ByteBuffer byteBuffer = ByteBufferUtils.toByteBuffer((InputStream) source);
            ImageDecoder.Source byteSource = ImageDecoder.createSource(byteBuffer);
            return AnimatedImageDecoder.decodeAnimated(byteSource, width, height, options);
        }
    }

    /** Wraps an {@link AnimatedImageDrawable} as a {@link Resource}. */
    public static final class AnimatedImageDrawableResource implements Resource {
        public final AnimatedImageDrawable drawable;

        public AnimatedImageDrawableResource(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public final void recycle() {
            // Playback is stopped before callbacks are dropped, so no frame callback stays
            // registered on a drawable being released.
            drawable.stop();
            drawable.clearAnimationCallbacks();
        }

        @Override
        public final int getSize() {
            // Estimate is width times height, times 2, times the ARGB_8888 byte size from Util; a
            // 100 by 50 image gives 10,000 times that per-pixel size.
            return drawable.getIntrinsicWidth()
                    * drawable.getIntrinsicHeight()
                    * 2
                    * Util.bytesPerPixel(Bitmap.Config.ARGB_8888);
        }

        @Override
        public final Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        @Override
        public final Drawable get() {
            return this.drawable;
        }
    }
}
