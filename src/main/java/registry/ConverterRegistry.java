/*
 * Groups Glide ResourceDecoder entries into named buckets and answers which resource classes can
 * be produced from a given data class. bucketFor creates buckets on first request and records each
 * name once in keys, whose order findTransformers then follows. The list it returns is the stored
 * ArrayList itself, so entries added to it are what later searches scan.
 */
package registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 解码器注册表 — 按桶名分组存储 {@link ResourceDecoder} 条目。
 * <p>
 * 线程安全：公开方法均为 {@code synchronized}。
 */
public final class ConverterRegistry {

    /** 桶名的登记顺序。 */
    public final ArrayList<String> keys = new ArrayList<>();
    /** 桶名 → {@code Entry<?, ?>} 列表。 */
    public final HashMap<String, List<Entry<?, ?>>> buckets = new HashMap<>();

    /**
     * 解码器条目 — 数据类型、资源类型与对应的解码器。
     *
     * @param <T> 数据类型（来源）
     * @param <R> 资源类型（目标）
     */
    public static final class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> converter;

        public Entry(Class<T> dataClass, Class<R> resourceClass,
                       ResourceDecoder<T, R> converter) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.converter = converter;
        }
    }

    /**
     * 返回 {@code dataClass} 对应的 bucket 列表（如不存在则新建并登记）。
     */
    public synchronized List<Entry<?, ?>> bucketFor(String dataClass) {
        // The name is appended only the first time, so a repeated request keeps the bucket's
        // original position in the search order.
        if (!keys.contains(dataClass)) keys.add(dataClass);
        List<Entry<?, ?>> bucket = buckets.get(dataClass);
        if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(dataClass, bucket);
        }
        return bucket;
    }

    /**
     * 返回数据类型可接受 {@code sourceClass}、且资源类型可赋值给 {@code targetClass}
     * 的所有资源类型（去重，按桶的登记顺序）。
     */
    public synchronized ArrayList<Class<?>> findTransformers(
            Class<?> sourceClass, Class<?> targetClass) {
        ArrayList<Class<?>> result = new ArrayList<>();
        for (String key : keys) {
            List<Entry<?, ?>> bucket = buckets.get(key);
            if (bucket == null) continue;
            for (Entry<?, ?> e : bucket) {
                // Example: an entry InputStream→Bitmap matches a query (FileInputStream, Object),
                // since InputStream accepts FileInputStream and Object accepts Bitmap, but not
                // (FileInputStream, Drawable).
                if (e.dataClass.isAssignableFrom(sourceClass)
                        && targetClass.isAssignableFrom(e.resourceClass)
                        && !result.contains(e.resourceClass)) {
                    result.add(e.resourceClass);
                }
            }
        }
        return result;
    }
}
