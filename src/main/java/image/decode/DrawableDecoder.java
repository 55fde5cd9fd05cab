/*
 * Wraps an already-decoded Drawable source in a SimpleDrawableResource; handles accepts every
 * source, so any type mismatch surfaces only at decode's cast.
 */
package image.decode;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

/** A {@link ResourceDecoder} that converts Drawables into Drawable resources. */
public final class DrawableDecoder implements ResourceDecoder {
    @Override
    public boolean handles(Object source, Options options) throws IOException {
        return true;
    }

    @Override
    public Resource decode(
            Object source,
            int width,
            int height,
            Options options) throws IOException
    {
        // A null source yields a null resource rather than an exception, while a non-Drawable
        // source fails the cast.
        if (source != null) {
            return new SimpleDrawableResource((Drawable) source);
        } else {
            return null;
        }
    }
}
