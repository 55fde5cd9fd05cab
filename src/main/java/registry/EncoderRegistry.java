/*
 * Returns the first registered ResourceEncoder whose type accepts the requested class, scanning in
 * list order under the instance lock.
 */
package registry;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;

/** 按类型顺序查找的编码器列表。 */
public final class EncoderRegistry {

    public final ArrayList<EncoderEntry<?>> encoders = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public synchronized <Z> ResourceEncoder<Z> findEncoder(Class<Z> dataClass) {
        for (int i = 0, size = encoders.size(); i < size; i++) {
            EncoderEntry<?> entry = encoders.get(i);
            // The first match wins, so a broad type such as Object placed early shadows narrower
            // later entries; null is returned when nothing matches.
            if (entry.type.isAssignableFrom(dataClass)) {
                return (ResourceEncoder<Z>) entry.encoder;
            }
        }
        return null;
    }

    /** 编码器注册表条目，运行时泛型擦除后提供类型信息。 */
    public static final class EncoderEntry<T> {
        public final Class<T> type;
        public final ResourceEncoder<T> encoder;

        public EncoderEntry(Class<T> type, ResourceEncoder<T> encoder) {
            this.type = type;
            this.encoder = encoder;
        }
    }
}
