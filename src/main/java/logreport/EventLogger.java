/*
 * Contract for sending a named event together with its parameter map.
 */
package logreport;

import java.util.Map;

public interface EventLogger {
    void logEvent(String eventName, Map<String, Object> params);
}
