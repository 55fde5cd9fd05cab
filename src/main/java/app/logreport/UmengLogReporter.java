package app.logreport;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events flagged for third parties to Umeng analytics. Umeng takes strings, numbers and
 * booleans as values; anything else is sent as its text, and null values are left out.
 */
public final class UmengLogReporter {
    public final Context context;

    public UmengLogReporter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void report(String eventName, Map params) {
        HashMap<String, Object> values = new HashMap<>();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    values.put(key.toString(), value);
                } else {
                    values.put(key.toString(), value.toString());
                }
            }
        }
        MobclickAgent.onEventObject(context, eventName, values);
    }
}
