/*
 * Lets callers supply the display name for an app file and prepare that file, each given an
 * Android Context.
 */
package app.callback;

import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;

public interface AppInfoResolver {
    
    String resolveAppName(Context context, File file, AppInfo app);
    
    void prepareFile(Context context, File file);
}
