/*
 * Writes download bytes through a read-write file descriptor opened from a content URI: writes go
 * into a BufferedOutputStream over the descriptor's FileOutputStream, flush pushes that buffer and
 * syncs the descriptor, and close shuts the streams before the descriptor.
 */
package app.download4;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/** Writes download bytes through a file descriptor opened from a content URI. */
public final class ParcelFileSink implements FileSink {

    public static final class ParcelFileSinkFactory implements FileSinkFactory {
    }

    public final ParcelFileDescriptor parcelFileDescriptor;

    public final FileOutputStream fos;
    public final FileChannel channel;

    public final BufferedOutputStream out;

    public ParcelFileSink(Context context, Uri uri, int bufferSize) throws FileNotFoundException {
        // ContentResolver may return null here, which the next check turns into a
        // FileNotFoundException.
        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rw");
        if (parcelFileDescriptor == null) {
            throw new FileNotFoundException("result of " + uri + " is null!");
        }

        fos = new FileOutputStream(
                parcelFileDescriptor.getFileDescriptor());
        channel = fos.getChannel();
        out = new BufferedOutputStream(fos, bufferSize);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
        // Syncing after out.flush makes sure the buffered bytes have reached the descriptor before
        // they are forced to storage.
        parcelFileDescriptor.getFileDescriptor().sync();
    }

    @Override
    public void write(int dataLength, byte[] byteBuf) throws IOException {
        out.write(byteBuf, 0, dataLength);
    }

    @Override
    public void close() throws IOException {
        try {
            out.close();
            fos.close();
        } finally {
            // In a finally block so the descriptor is closed even when closing a stream throws.
            parcelFileDescriptor.close();
        }
    }

}
