package app.image.transcode;

import engine.Resource;

import load.LoadContext;

/**
 * An interface for transforming one type of resource into another.
 */
public interface Transcoder<Z, R> {

    /**
     * The input may be consumed or returned as is, depending on the implementation, so callers
     * should rely only on the returned resource.
     */
    Resource<R> transcode(Resource<Z> toTranscode, LoadContext context);
}
