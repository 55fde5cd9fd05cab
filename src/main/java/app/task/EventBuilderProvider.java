package app.task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of list rows (feedback messages and threads): epoch milliseconds as local date and
 * minute.
 */
public final class EventBuilderProvider {

    private EventBuilderProvider() {
    }

    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
