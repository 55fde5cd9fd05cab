package app.ui.state;

/**
 * What a StateLayout shows: the content or one of the five state pages, with the texts and icon
 * of that page. Resource ids of 0 mean "none".
 */
public final class LoadState {

    /**
     * StateLayout picks the page by ordinal, so the order here is fixed.
     */
    public enum LoadStatus {
        CONTENT,
        LOADING,
        PLUGIN_LOADING,
        EMPTY,
        PLUGIN_UNAVAILABLE,
        ERROR
    }

    public final LoadStatus status;
    public final String message;
    public final boolean retryable;
    public final int iconRes;
    public final int titleRes;
    public final int subtitleRes;
    // Dimension resources for the icon's width and height; 0 keeps the icon's own size.
    public final int iconWidthRes;
    public final int iconHeightRes;

    public LoadState(LoadStatus status, String message, boolean retryable, int titleRes, int subtitleRes,
                     int iconRes, int iconWidthRes, int iconHeightRes) {
        this.status = status;
        this.message = message;
        this.retryable = retryable;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconWidthRes = iconWidthRes;
        this.iconHeightRes = iconHeightRes;
    }

    public static LoadState content() {
        return new LoadState(LoadStatus.CONTENT, null, false, 0, 0, 0, 0, 0);
    }

    public static LoadState loading() {
        return new LoadState(LoadStatus.LOADING, null, false, 0, 0, 0, 0, 0);
    }

    /**
     * Nothing is running: the content shows.
     */
    public static LoadState idle() {
        return content();
    }

    /**
     * The state a StateLayout starts in before any LiveData value arrives: the content.
     */
    public static LoadState initial() {
        return content();
    }

    public static LoadState defaultState() {
        return content();
    }
}
