/*
 * Checks the ZIP layout around the APK Signing Block and reads that block into memory.
 * getCentralDirectoryOffset checks an End of Central Directory record, such as the one EocdFinder
 * returns, and yields the Central Directory offset. findSigningBlock then reads the 24-byte footer
 * just before that offset, checks its magic and size, and reads the whole block. Any inconsistency
 * is thrown as ApkFormatException; no partial result is returned.
 */
package app.apkutil;

import app.apk.ByteBufferPair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Locates the APK Signing Block, which sits right before the ZIP Central Directory.
 */
public final class SigningBlockLocator {
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private SigningBlockLocator() {
    }

    public static final class ApkFormatException extends Exception {
        public ApkFormatException(String message) {
            super(message);
        }
    }

    /** Central Directory offset from an End of Central Directory record found at eocdOffset. */
    public static long getCentralDirectoryOffset(ByteBuffer eocd, long eocdOffset) throws ApkFormatException {
        // The offset is the unsigned 32-bit value at byte 16, counted from the record's position.
        // The mask keeps large values positive: 0x80000000 becomes 2147483648, not a negative
        // long.
        long cdOffset = eocd.order(ByteOrder.LITTLE_ENDIAN).getInt(eocd.position() + 16) & 0xffffffffL;
        if (cdOffset > eocdOffset) {
            throw new ApkFormatException("ZIP Central Directory offset out of range: " + cdOffset
                    + ". ZIP End of Central Directory offset: " + eocdOffset);
        }
        long cdSize = eocd.getInt(eocd.position() + 12) & 0xffffffffL;
        // The Central Directory must end exactly where the record starts, because the signing
        // block is found by stepping back from the Central Directory offset.
        if (cdOffset + cdSize != eocdOffset) {
            throw new ApkFormatException("ZIP Central Directory is not immediately followed by End of Central Directory");
        }
        return cdOffset;
    }

    /**
     * The whole block (size field, pairs, size field, magic; little endian) and its file offset.
     */
    public static ByteBufferPair<ByteBuffer, Long> findSigningBlock(RandomAccessFile apk, long centralDirOffset)
            throws IOException, ApkFormatException {
        // The smallest block is 32 bytes: the 8-byte leading size field plus the 24-byte footer.
        if (centralDirOffset < 32) {
            throw new ApkFormatException("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(centralDirOffset - 24);
        apk.readFully(footer.array());
        // Footer layout: bytes 0-7 hold the size and bytes 8-23 hold the magic.
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new ApkFormatException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The footer size leaves out the leading 8-byte size field. It must cover at least the
        // 24-byte footer, and adding 8 must still fit in an int buffer.
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new ApkFormatException("APK Signing Block size out of range: " + sizeInFooter);
        }
        // For example, a footer size of 4088 gives a 4096-byte block that starts at
        // centralDirOffset - 4096.
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new ApkFormatException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        apk.seek(blockOffset);
        apk.readFully(block.array());
        long sizeInHeader = block.getLong(0);
        // The leading size field must repeat the footer's size, or the bytes read are not one
        // whole block.
        if (sizeInHeader != sizeInFooter) {
            throw new ApkFormatException("APK Signing Block sizes in header and footer do not match: "
                    + sizeInHeader + " vs " + sizeInFooter);
        }
        return new ByteBufferPair<>(block, blockOffset);
    }
}
