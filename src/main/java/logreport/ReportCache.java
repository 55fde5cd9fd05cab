/*
 * Holds an insertion-ordered map and has no behaviour of its own.
 */
package logreport;

import java.util.LinkedHashMap;

public final class ReportCache {

    public final LinkedHashMap<Object, Object> map = new LinkedHashMap<>();

}
