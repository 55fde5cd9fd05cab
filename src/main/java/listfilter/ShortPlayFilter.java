package listfilter;

/**
 * The short-drama list tabs: recommended, latest, or one category.
 */
public enum ShortPlayFilter {
    RECOMMEND,
    LATEST,
    CATEGORY
}
