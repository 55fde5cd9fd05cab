package app.logreport;

/** How often an exposure event may be sent. */
public enum ExposureFrequency {
    /** Once per item within the scope key's session (a list page until it is entered again). */
    ONCE_PER_ITEM_KEY_IN_SESSION,
    /** Once per page entry: the scope key changes with each entry. */
    ONCE_PER_PAGE_ENTER
}
