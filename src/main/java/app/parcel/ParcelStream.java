/*
 * Writes and reads a Parcel as a sequence of keyed blocks, each starting with an int total length
 * and an int key. beginBlock closes the previous block and reserves its header, and closeBlock
 * back-fills the length. seekToKey walks the headers by length to find a key and leaves the parcel
 * positioned at that block's data. createNested opens a stream bounded by the current block that
 * shares the reflection caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import collection.CacheMap;

import java.lang.reflect.Method;

public final class ParcelStream extends ParcelBase {

    /**
     * Key of the block header last read by seekToKey; -1 before any read.
     */
    public int currentKey = -1;
    /**
     * Key of the block being written. -1 means no block is open, so closeBlock does nothing.
     */
    public int markKey = -1;
    public final Parcel parcel;
    public int position;
    public final int startPosition;
    public final int endPosition;
    public final String prefix;
    public final SparseIntArray positions = new SparseIntArray();

    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new CacheMap<>(), new CacheMap<>(), new CacheMap<>());
    }

    public ParcelStream(
            Parcel parcel,
            int start,
            int end,
            String prefix,
            @NonNull CacheMap<String, Method> mFieldCache,
            @NonNull CacheMap<String, Method> mMethodCache,
            @NonNull CacheMap<String, Class> mClassCache) {
        super(mFieldCache, mMethodCache, mClassCache);
        this.parcel = parcel;
        this.position = start;
        this.startPosition = start;
        this.endPosition = end;
        this.prefix = prefix;
    }

    @Override
    public final ParcelStream createNested() {
        Parcel parcel = this.parcel;
        int position = parcel.dataPosition();
        String prefix = this.prefix;
        // Before any block has been read, the child inherits this stream's end. After seekToKey,
        // position marks the end of the current block, so the child cannot read past it.
        int endPosition = (this.position == startPosition ? this.endPosition : this.position);
        return new ParcelStream(parcel, position, endPosition, prefix + "  ", this.fieldCache, this.methodCache, this.classCache);
    }

    @Override
    public final void beginBlock(int key) {
        closeBlock();
        markKey = key;
        int pos = parcel.dataPosition();
        positions.put(key, pos);
        // Placeholder length, replaced by closeBlock once the block's end is known.
        writeInt(0);
        writeInt(key);
    }

    public final void closeBlock() {
        int key = markKey;
        if (key >= 0) {
            int pos = positions.get(key);
            Parcel parcel = this.parcel;
            int end = parcel.dataPosition();
            parcel.setDataPosition(pos);
            // The length counts the 8 header bytes too: a block begun at 100 holding one int ends
            // at 112 and stores 12. The last block keeps 0 unless closeBlock is called after it.
            parcel.writeInt(end - pos);
            parcel.setDataPosition(end);
        }
    }

    /**
     * 顺序读取，根据size定位key，从而定位位置
     */
    @Override
    public final boolean seekToKey(int key) {
        while (position < endPosition) {
            // Keys compare as strings. The start value -1 therefore sorts before every
            // non-negative key and never stops the scan, while key 10 sorts before 9.
            if (currentKey == key)
                return true;

            // 当前 key 的字符串形式已大于目标 key 时停止查找
            if (String.valueOf(currentKey).compareTo(String.valueOf(key)) > 0)
                return false;

            int pos = position;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(pos);

            int length = parcel.readInt();
            currentKey = parcel.readInt();

            // Moves to the next header while the parcel stays just after the key. A match found at
            // the top of the next loop therefore leaves reads at the block's data.
            position += length;
        }
        return currentKey == key;
    }

    @Override
    public final boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public final CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public final int readInt() {
        return parcel.readInt();
    }

    @Override
    public final <T extends Parcelable> T readParcelable() {
        ClassLoader loader = ParcelStream.class.getClassLoader();
        return parcel.readParcelable(loader);
    }

    @Override
    public final byte[] readByteArray() {
        Parcel parcel = this.parcel;
        int length = parcel.readInt();
        // A negative count marks null, as written by writeByteArray. The count lets the exact
        // array be allocated before Parcel fills it.
        if (length < 0) {
            return null;
        } else {
            byte[] bytes = new byte[length];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public final String readString() {
        return parcel.readString();
    }

    @Override
    public final void writeBoolean(boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public final void writeByteArray(byte[] bytes) {
        Parcel parcel = this.parcel;
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public final void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, parcel, 0);
    }

    @Override
    public final void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public final void writeParcelable(Parcelable value) {
        parcel.writeParcelable(value, 0);
    }


    @Override
    public final void writeString(String value) {
        parcel.writeString(value);
    }
}
