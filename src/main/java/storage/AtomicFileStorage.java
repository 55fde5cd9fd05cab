package storage;

import android.content.Context;
import android.util.AtomicFile;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small JSON files in the app's files directory, written through AtomicFile on one background
 * thread, so a crash during a write leaves the previous file in place.
 */
public final class AtomicFileStorage {

    public interface FileReadCallback<T> {
        T readRecords(FileInputStream inputStream) throws IOException;
    }

    public interface FileWriteCallback {
        void write(Writer writer) throws IOException;
    }

    public final File directory;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "atomic-file-storage");
        thread.setDaemon(true);
        return thread;
    });

    public AtomicFileStorage(@ApplicationContext Context context) {
        this.directory = context.getApplicationContext().getFilesDir();
    }

    /**
     * Returns fallback when the file is missing or cannot be parsed.
     */
    public final <T> T read(String fileName, T fallback, FileReadCallback<T> reader) {
        AtomicFile atomicFile = new AtomicFile(new File(directory, fileName));
        if (!atomicFile.getBaseFile().exists()
                && !new File(atomicFile.getBaseFile().getPath() + ".bak").exists()) {
            return fallback;
        }
        try (FileInputStream stream = atomicFile.openRead()) {
            T value = reader.readRecords(stream);
            return value == null ? fallback : value;
        } catch (FileNotFoundException e) {
            return fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Writes the file on the calling thread. The completion runs whether or not the write
     * succeeded, and only if one was given.
     */
    public final void writeNow(String fileName, FileWriteCallback content, Runnable completion) {
        AtomicFile atomicFile = new AtomicFile(new File(directory, fileName));
        File parentDir = atomicFile.getBaseFile().getParentFile();
        if (parentDir == null || parentDir.exists() || parentDir.mkdirs()) {
            FileOutputStream stream = null;
            try {
                stream = atomicFile.startWrite();
                OutputStreamWriter writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
                content.write(writer);
                // The writer buffers encoded text, so it must be flushed before finishWrite.
                writer.flush();
                atomicFile.finishWrite(stream);
            } catch (Exception e) {
                if (stream != null) {
                    atomicFile.failWrite(stream);
                }
            }
        }
        if (completion != null) {
            completion.run();
        }
    }

    /** Queues {@link #writeNow} on the storage thread. */
    public final void write(String fileName, FileWriteCallback content, Runnable completion) {
        executor.execute(() -> writeNow(fileName, content, completion));
    }
}
