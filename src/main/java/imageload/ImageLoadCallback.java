package imageload;

/**
 * Told when an image request delivers its resource, or when the target is cleared (recycled
 * view, cancelled request) before or after delivery.
 */
public interface ImageLoadCallback<T> {
    void onResourceReady(T resource);

    void onLoadCleared();
}
