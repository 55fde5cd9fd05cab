package util;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag line of an app row.
 */
public final class TagUtils {

    private TagUtils() {
    }

    /**
     * Joins the comma-separated tags of an app with " · "; null when there is no tag to show.
     */
    public static String formatTags(String tags) {
        if (tags == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : tags.split("[,，]")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                parts.add(trimmed);
            }
        }
        return parts.isEmpty() ? null : String.join(" · ", parts);
    }
}
