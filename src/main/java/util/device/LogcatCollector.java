/*
 * Captures this process's logcat output from the last five minutes and saves it to a file in the
 * app's files directory, returning that file. logcat runs as a child process in dump mode, its
 * stdout is read to the end, and the text is written through ApiCompat.writeBytes.
 */
package util.device;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogcatCollector {
    public static File captureLogcatToFile(Context context) throws Exception {
        StringBuilder output;
        BufferedReader reader;
        Process logcatProcess;

        int pid = android.os.Process.myPid();

        // 5 × 60 × 1000 = 300,000 ms before now, formatted in logcat's month-day time form for the
        // -T start filter.
        long startTime = System.currentTimeMillis() - 5L * 60L * 1000L;

        SimpleDateFormat sdf = new SimpleDateFormat(
                "MM-dd HH:mm:ss.SSS", Locale.US
        );
        String startTimeStr = sdf.format(new Date(startTime));

        // -d dumps and exits instead of following, --pid keeps only this process's lines, and -v
        // time prefixes each line with a timestamp.
        reader = new BufferedReader(
                new InputStreamReader(
                        (logcatProcess = Runtime.getRuntime().exec(new String[]{
                                "logcat",
                                "-d",
                                "--pid=" + pid,
                                "-T", startTimeStr,
                                "-v", "time"
                        })).getInputStream(),
                        StandardCharsets.UTF_8
                )
        );
        output = new StringBuilder(1024 * 64);

        String line;
        try {
            // stdin is closed because logcat reads none, and stdout is drained fully before
            // waitFor so a full pipe cannot stall the child.
            logcatProcess.getOutputStream().close();
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            logcatProcess.waitFor();
        } finally {
            reader.close();
            logcatProcess.getErrorStream().close();
            logcatProcess.destroy();
        }


        // The name depends only on the pid, so a second capture in the same process overwrites the
        // first.
        File file = new File(
                context.getFilesDir(),
                "logcat_pid_" + pid + ".txt"
        );

        ApiCompat.writeBytes(
                file.toPath(),
                output.toString().getBytes(StandardCharsets.UTF_8),
                new OpenOption[0]
        );
        return file;
    }
}
