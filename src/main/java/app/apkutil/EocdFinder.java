package app.apkutil;

import app.apk.ByteBufferPair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds the ZIP End of Central Directory record at the end of an archive.
 */
public final class EocdFinder {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private EocdFinder() {
    }

    /**
     * Looks for a record whose comment is at most maxCommentSize bytes long (0 = no comment).
     * Returns the record (little endian, position 0) and its file offset, or null.
     */
    public static ByteBufferPair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile file, int maxCommentSize)
            throws IOException {
        long fileSize = file.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }
        int maxComment = (int) Math.min(maxCommentSize, fileSize - EOCD_MIN_SIZE);
        int bufferSize = EOCD_MIN_SIZE + maxComment;
        long bufferStart = fileSize - bufferSize;
        byte[] bytes = new byte[bufferSize];
        file.seek(bufferStart);
        file.readFully(bytes);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Scan backwards; a record matches when its comment length reaches exactly the file end.
        for (int commentLength = 0; commentLength <= maxComment; commentLength++) {
            int recordStart = bufferSize - EOCD_MIN_SIZE - commentLength;
            if (buffer.getInt(recordStart) == EOCD_SIGNATURE
                    && (buffer.getShort(recordStart + 20) & 0xffff) == commentLength) {
                ByteBuffer record = ByteBuffer.wrap(bytes, recordStart, bufferSize - recordStart).slice()
                        .order(ByteOrder.LITTLE_ENDIAN);
                return new ByteBufferPair<>(record, bufferStart + recordStart);
            }
        }
        return null;
    }
}
