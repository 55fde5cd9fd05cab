/*
 * Holds a map from Glide MultiClassKey to cached LoadPath, a single atomically swappable key slot,
 * and one shared placeholder path that decodes nothing.
 */
package registry;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 加载路径缓存 — 键到 {@link LoadPath} 的映射存储，以及单槽的键引用。
 */
public final class RegistryHolder {

    /**
     * {@link MultiClassKey} → load path 的映射。
     */
    public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> bindings = new ArrayMap<>();
    /**
     * Starts empty; reads and swaps of this single slot are atomic and need no lock.
     */
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    /**
     * 空加载路径 — 三个类型均为 {@code Object}，
     * 只含一条解码器列表为空的 {@link DecodePath}。
     */
    @SuppressWarnings("unchecked")
    public static final LoadPath<?, ?, ?> EMPTY_BINDING = new LoadPath(
            Object.class, Object.class, Object.class,
            Collections.singletonList(new DecodePath(
                    Object.class, Object.class, Object.class,
                    Collections.emptyList(), new UnitTranscoder(), null)),
            null);
}
