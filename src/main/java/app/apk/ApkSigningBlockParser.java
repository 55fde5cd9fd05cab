/*
 * Locates the APK Signing Block of a file and splits it into ID-value entries. readSigningBlock
 * opens the file read-only, finds the ZIP End of Central Directory record through EocdFinder,
 * rejects ZIP64 archives, and asks SigningBlockLocator for the block in front of the central
 * directory. parseIdValuePairs takes a block buffer in little-endian order and returns each
 * entry's value as a slice keyed by its ID. Neither method keeps state, and the caller's buffer
 * position and limit are put back once parsing ends.
 */
package app.apk;

import app.apkutil.EocdFinder;
import app.apkutil.SigningBlockLocator;
import app.apkutil.SigningBlockLocator.ApkFormatException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;

public final class ApkSigningBlockParser {


    // Splits an APK Signing Block into its ID-value pairs, skipping the 8-byte size header and the 24-byte footer.
    public static LinkedHashMap<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer byteBuffer) throws ApkFormatException {
        ByteBuffer byteBufferSlice;
        int iLimit;
        int iPosition;
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        // End of the pair area is the block size minus the 24-byte footer; a 100-byte block gives
        // pairs in bytes 8 to 76, and any block under 32 bytes is rejected below.
        int capacity = byteBuffer.capacity() - 24;
        if (capacity < 8) {
            throw new IllegalArgumentException("end < start: " + capacity + " < 8");
        }
        if (capacity > byteBuffer.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + capacity + " > " + byteBuffer.capacity());
        }
        // The caller's limit and position are saved so they can be put back right after slicing
        // and again in the outer finally.
        int limit = byteBuffer.limit();
        int iPosition2 = byteBuffer.position();
        try {
            ((Buffer) byteBuffer).position(0);
            ((Buffer) byteBuffer).limit(capacity);
            ((Buffer) byteBuffer).position(8);
            // The slice shares content with bytes 8 up to the pair-area end, but slice() starts
            // big-endian, so the order is copied on the next line.
            byteBufferSlice = byteBuffer.slice();
            byteBufferSlice.order(byteBuffer.order());
            ((Buffer) byteBuffer).position(0);
            ((Buffer) byteBuffer).limit(limit);
            ((Buffer) byteBuffer).position(iPosition2);
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            int i = 0;
            // Each entry is an 8-byte length, then a 4-byte ID and length minus 4 value bytes; a
            // length of 12 gives an ID plus an 8-byte value, and the next entry starts 20 bytes
            // after this one.
            while (byteBufferSlice.hasRemaining()) {
                i++;
                if (byteBufferSlice.remaining() < 8) {
                    throw new ApkFormatException("Insufficient data to read size of APK Signing Block entry #" + i);
                }
                long j = byteBufferSlice.getLong();
                // The length must at least cover the 4-byte ID and must fit in an int before the
                // cast.
                if (j < 4 || j > 2147483647L) {
                    throw new ApkFormatException("APK Signing Block entry #" + i + " size out of range: " + j);
                }
                int i2 = (int) j;
                // Start of the next entry, taken before the ID is read so it counts from just
                // after the length field.
                int iPosition3 = byteBufferSlice.position() + i2;
                // A length running past the slice fails here with the entry number instead of as a
                // buffer read error.
                if (i2 > byteBufferSlice.remaining()) {
                    throw new ApkFormatException("APK Signing Block entry #" + i + " size out of range: " + i2 + ", available: " + byteBufferSlice.remaining());
                }
                int i3 = byteBufferSlice.getInt();
                Integer num = i3;
                int i4 = i2 - 4;
                if (i4 < 0) {
                    throw new IllegalArgumentException("size: " + i4);
                }
                iLimit = byteBufferSlice.limit();
                iPosition = byteBufferSlice.position();
                int i5 = iPosition + i4;
                // The i5 < iPosition test catches int overflow of position plus value length.
                if (i5 < iPosition || i5 > iLimit) {
                    throw new BufferUnderflowException();
                }
                ((Buffer) byteBufferSlice).limit(i5);
                try {
                    ByteBuffer byteBufferSlice2 = byteBufferSlice.slice();
                    byteBufferSlice2.order(byteBufferSlice.order());
                    ((Buffer) byteBufferSlice).position(i5);
                    ((Buffer) byteBufferSlice).limit(iLimit);
                    // A repeated ID replaces the earlier value but keeps the key's first place in
                    // the map's order.
                    linkedHashMap.put(num, byteBufferSlice2);
                    // Only the ID that the message calls the V2 signature block is logged; every
                    // entry is stored either way.
                    if (i3 == 1896449818) {
                        System.out.println("find V2 signature block Id : 1896449818");
                    }
                    ((Buffer) byteBufferSlice).position(iPosition3);
                } finally {
                    ((Buffer) byteBufferSlice).limit(iLimit);
                }
            }
            // The map is empty only when the pair area had no bytes, which means a block of
            // exactly 32 bytes.
            if (!linkedHashMap.isEmpty()) {
                return linkedHashMap;
            }
            throw new ApkFormatException("not have Id-Value Pair in APK Signing Block entry #" + i);
        } finally {
            ((Buffer) byteBuffer).position(0);
            ((Buffer) byteBuffer).limit(limit);
            ((Buffer) byteBuffer).position(iPosition2);
        }
    }


    /**
     * Returns null when the path is missing or not a regular file, and only the block buffer from
     * the locator, dropping its offset.
     */
    public static ByteBuffer readSigningBlock(File file) throws ApkFormatException, IOException {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");

            ByteBufferPair<ByteBuffer, Long> byteBufferLongPairFindZipEndOfCentralDirectoryRecord = null;

            // Files under 22 bytes, the smallest EOCD record, skip the search and fail below; the
            // search is retried with 65535 when the call with 0 returns null.
            if (randomAccessFile.length() >= 22) {
                byteBufferLongPairFindZipEndOfCentralDirectoryRecord = EocdFinder.findEndOfCentralDirectory(randomAccessFile, 0);
                if (byteBufferLongPairFindZipEndOfCentralDirectoryRecord == null) {
                    byteBufferLongPairFindZipEndOfCentralDirectoryRecord = EocdFinder.findEndOfCentralDirectory(randomAccessFile, 65535);
                }
            }

            if (byteBufferLongPairFindZipEndOfCentralDirectoryRecord == null) {
                throw new ApkFormatException("Not an APK file: ZIP End of Central Directory record not found");
            }

            ByteBuffer end = byteBufferLongPairFindZipEndOfCentralDirectoryRecord.first;
            long endPos = byteBufferLongPairFindZipEndOfCentralDirectoryRecord.second;

            // The int 20 bytes before the EOCD record is compared with a fixed value, and a match
            // is rejected as ZIP64; the bounds check skips this when the record starts within the
            // first 20 bytes.
            long cenPos = endPos - 20;
            if (cenPos >= 0) {
                randomAccessFile.seek(cenPos);
                if (randomAccessFile.readInt() == 1347094023) {
                    throw new ApkFormatException("ZIP64 APK not supported");
                }
            }

            // The central directory offset comes from the EOCD record and is where
            // SigningBlockLocator starts looking for the block.
            long sintEndOffset = SigningBlockLocator.getCentralDirectoryOffset(end, endPos);
            ByteBufferPair<ByteBuffer, Long> byteBufferLongPairA = SigningBlockLocator.findSigningBlock(randomAccessFile, sintEndOffset);
            ByteBuffer byteBuffer = byteBufferLongPairA.first;

            return byteBuffer;
        } finally {
            if (null != randomAccessFile) {
                randomAccessFile.close();
            }
        }
    }


}
