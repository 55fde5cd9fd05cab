package app.download4;

import java.io.IOException;

/** Minimal sequential file-output abstraction used by download worker flows. */
public interface FileSink {

    /**
     * This interface declares no methods. ParcelFileSink.ParcelFileSinkFactory implements it
     * without adding behaviour.
     */
    interface FileSinkFactory {
    }

    /**
     * Flushes buffered bytes and syncs them to the file.
     *
     * @throws IOException if flushing fails.
     */
    void flush() throws IOException;

    /**
     * Appends a byte array.
     *
     * @param dataLength number of bytes in {@code byteBuf}.
     * @param byteBuf byte array to write.
     * @throws IOException if writing fails.
     */
    void write(int dataLength, byte[] byteBuf) throws IOException;

    /**
     * Closes the sink.
     *
     * @throws IOException if closing fails.
     */
    void close() throws IOException;

}
