/*
 * Implements Glide's Transformation as a no-op: transform hands back the same resource and
 * updateDiskCacheKey adds no bytes, so INSTANCE leaves both the image and its cache key unchanged.
 */
package image.signature;

import android.content.Context;


import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;


/**
 * Returns resources unchanged and writes nothing to the digest.
 */
public final class EmptySignature<T> implements Transformation<T>
{
    public static final EmptySignature INSTANCE;

    @Override
    public void updateDiskCacheKey(final MessageDigest messageDigest) {
    }

    @Override
    public Resource<T> transform(final Context context, final Resource<T> resource, final int width, final int height) {
        return resource;
    }

    static {
        INSTANCE = new EmptySignature<>();
    }
}
