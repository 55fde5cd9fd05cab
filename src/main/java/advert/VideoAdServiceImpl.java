package advert;

import javax.inject.Inject;

import ads.VideoAdService;

/** The VideoAdService the Hilt component binds (DI 145). */
public final class VideoAdServiceImpl implements VideoAdService {

    @Inject
    public VideoAdServiceImpl() {
    }
}
