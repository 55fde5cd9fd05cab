package image.signature;

import android.content.Context;

import i2.l_2;

import java.security.MessageDigest;

import k2.t_2;

/**
 * Returns resources unchanged and writes nothing to the digest.
 */
public final class EmptySignature<T> implements l_2<T>
{
    public static final EmptySignature INSTANCE;

    /**
     * Adding no bytes leaves any digest built from this transformation unchanged.
     */
    @Override
    public void a(final MessageDigest messageDigest) {
    }

    @Override
    public t_2<T> b(final Context context, final t_2<T> resource, final int width, final int height) {
        // The same resource comes back; context, width and height are ignored.
        return resource;
    }

    static {
        INSTANCE = new EmptySignature<>();
    }
}
