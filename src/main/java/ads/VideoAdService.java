package ads;

/**
 * The video-ad service the rewards home holds (advert.VideoAdServiceImpl); the screen reads the
 * video-ad counters through RewardsHomeViewModel and calls no member of it.
 */
public interface VideoAdService {
}
