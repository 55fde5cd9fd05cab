package app.image.transcode;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * An interface for transforming one type of resource into another.
 */
public interface Transcoder<Z, R> extends ResourceTranscoder<Z, R> {

    /**
     * The input may be consumed or returned as is, depending on the implementation, so callers
     * should rely only on the returned resource.
     */
    @Override
    Resource<R> transcode(Resource<Z> toTranscode, Options context);
}
