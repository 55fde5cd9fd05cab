package app.image.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/** Identity transcoder that returns the resource passed in it's transcode method as is. */
public final class IdentityTranscoder<Z> implements Transcoder<Z, Z> {
    /**
     * Holds no state, so this one raw-typed instance serves every Z through an unchecked cast.
     */
    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<>();

    @Override
    public final Resource<Z> transcode(Resource<Z> toTranscode, Options context) {
        return toTranscode;
    }
}
