/*
 * Immutable search hit whose constructor normalizes its input. description and category become
 * trimmed non-null strings, and sortOrder is clamped at zero.
 */
package app.model;

public final class SearchResult {
    public final String id;
    public final String title;
    public final String coverUrl;
    public final String description;
    public final String category;
    public final long sizeBytes;
    public final long downloadCount;
    public final int sortOrder;

    public SearchResult(
            String id,
            String title,
            String coverUrl,
            String description,
            String category,
            long sizeBytes,
            long downloadCount,
            int sortOrder
    ) {
        this.id = id;
        this.title = title;
        this.coverUrl = coverUrl;
        // Trimming turns "  Game " into "Game", so empty checks and equality in the diff callback
        // treat padded values alike.
        this.description = description == null ? "" : description.trim();
        this.category = category == null ? "" : category.trim();
        this.sizeBytes = sizeBytes;
        this.downloadCount = downloadCount;
        // A negative order such as -3 is stored as 0.
        this.sortOrder = Math.max(0, sortOrder);
    }
}
