package com.tencent.vasdolly.helper;

import android.content.Context;

import app.apk.ApkSigningBlockParser;
import app.apk.ZipChannelReader;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * Stand-in for VasDolly's ChannelReaderUtil (not on Maven Central): reads the channel that the
 * packaging step wrote into the installed APK, from the V2 signing block (ID 0x881155ff) or, for
 * V1-signed files, from the channel tail. Null when the APK carries no channel.
 */
public final class ChannelReaderUtil {
    public static final int CHANNEL_BLOCK_ID = 0x881155ff;

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        String sourceDir = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (sourceDir == null) {
            return null;
        }
        File apk = new File(sourceDir);
        try {
            ByteBuffer block = ApkSigningBlockParser.readSigningBlock(apk);
            if (block != null) {
                LinkedHashMap<Integer, ByteBuffer> pairs = ApkSigningBlockParser.parseIdValuePairs(block);
                ByteBuffer value = pairs.get(CHANNEL_BLOCK_ID);
                if (value != null) {
                    byte[] bytes = new byte[value.remaining()];
                    value.get(bytes);
                    return new String(bytes, StandardCharsets.UTF_8);
                }
            }
        } catch (Exception ignored) {
            // No signing block (V1 signature): try the V1 channel tail below.
        }
        try {
            return ZipChannelReader.readChannelInfo(apk);
        } catch (Exception e) {
            return null;
        }
    }
}
