/*
 * A Glide Transformation that returns its input resource unchanged, shared through one raw-typed
 * INSTANCE.
 */
package app.image.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

public final class IdentityTransform<T> implements Transformation<T> {

    public static final IdentityTransform INSTANCE = new IdentityTransform<>();

    /**
     * Adds nothing to the digest, so applying this transform does not change disk cache keys.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public final Resource<T> transform(Context context, Resource<T> resource, int width, int height) {
        // width and height are ignored, and the same Resource object is returned.
        return resource;
    }
}
