/*
 * Dumps the last five minutes of this process's logcat into the app's files directory and returns
 * that file. logcat runs once with -d, so it exits after printing. Its whole output is buffered in
 * memory before the process is reaped, then written through AndroidCompat.writeBytes.
 */
package app.util2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogcatExporter {
    public static File exportLogcat(Context context) throws Exception {
        int pid = android.os.Process.myPid();
        // 5 * 60 * 1000 = 300000 ms before now, passed to -T as a yearless timestamp.
        long startMillis = System.currentTimeMillis() - 5 * 60 * 1000;

        // 第一步：用 -T 跳到 5 分钟前的时间点
        String timeStr = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(startMillis));

        Process logcat = Runtime.getRuntime().exec(new String[]{
                "logcat",
                "-d",
                "--pid=" + pid,
                "-T", timeStr,
                "-v", "time"
        });

        // 第二步：读取输出
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(logcat.getInputStream(), StandardCharsets.UTF_8)
        );

        StringBuilder log = new StringBuilder(65536);
        String line;
        try {
            logcat.getOutputStream().close();
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            // Waiting only after stdout is drained keeps logcat from blocking on a full pipe.
            logcat.waitFor();
        } finally {
            reader.close();
            logcat.getErrorStream().close();
            logcat.destroy();
        }

        // 第三步：写文件
        File logFile = new File(context.getFilesDir(), "logcat_pid_" + pid + ".txt");
        AndroidCompat.writeBytes(
                logFile.toPath(),
                log.toString().getBytes(StandardCharsets.UTF_8),
                new OpenOption[0]
        );
        return logFile;
    }
}
