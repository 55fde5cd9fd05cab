package app.apk;

/**
 * ZipChannelReader compares against this byte by byte, so the length must stay 8.
 */
public final class MagicBytes {
    // Marker stored in the last 8 bytes of a channel-tagged APK.
    public static final byte[] magicBytes = new byte[]{108, 116, 108, 111,118, 101, 122, 104};

}
