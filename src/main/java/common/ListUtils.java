package common;

import java.util.Collections;
import java.util.List;

public final class ListUtils {

    /** The list itself, or an empty list in place of null. */
    public static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : Collections.emptyList();
    }
}
