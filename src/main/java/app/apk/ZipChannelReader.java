/*
 * Reads a channel string from the tail of a ZIP file. The last 8 bytes must match
 * MagicBytes.magicBytes, the 2 bytes before them give the string length in little-endian order,
 * and that many bytes just before the length are decoded as UTF-8. With a 1000-byte file and a
 * length of 5, the length sits at bytes 990 to 991 and the channel at 985 to 989.
 */
package app.apk;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ZipChannelReader {


    // 通过读取zip文件中的v1签名信息，获取渠道值
    public static String readChannelInfo(File file) throws Exception {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");

            long len = randomAccessFile.length();
            // 读取魔数, 8个字节
            byte[] magicBytes = new byte[8];
            randomAccessFile.seek(len - 8);
            randomAccessFile.readFully(magicBytes);
            // Any byte differing from the marker means no channel was written, reported as a plain
            // Exception.
            for (int i = 0; i < 8; i++) {
                if (magicBytes[i] != MagicBytes.magicBytes[i]) {
                    throw new Exception("zip v1 magic not found");
                }
            }

            long channelInfoLenPosition = len - 10;
            // 读取渠道信息长度
            randomAccessFile.seek(channelInfoLenPosition);
            byte[] channelInfoLenBytes = new byte[2];
            randomAccessFile.readFully(channelInfoLenBytes);
            ByteBuffer buffer = ByteBuffer.wrap(channelInfoLenBytes).order(ByteOrder.LITTLE_ENDIAN);
            short channelInfoLen = buffer.getShort(0);

            // The length is a signed short, so values over 32767 read as negative and are rejected
            // just like zero.
            if (channelInfoLen <= 0) {
                throw new Exception("zip channel info not found");
            }

            // 读取渠道信息
            randomAccessFile.seek(channelInfoLenPosition - channelInfoLen);
            byte[] channelInfoBytes = new byte[channelInfoLen];
            randomAccessFile.readFully(channelInfoBytes);
            return new String(channelInfoBytes, "UTF-8");
        } finally {
            if (null != randomAccessFile) {
                randomAccessFile.close();
            }
        }
    }
}
