/*
 * Hands out names of the form baseName#N. It returns the same name while a base is in use and a
 * higher N after each release.
 */
package logreport;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 唯一名称生成器：
 * - baseName#N
 * - 支持释放
 */
public final class UniqueNameGenerator {

    public final HashMap<String, Integer> counts = new HashMap<>();
    public final HashMap<String, String> names = new HashMap<>();
    public final HashSet<String> inUse = new HashSet<>();

    /**
     * Counts survive release: x gives x#1, x again gives x#1, and after release x gives x#2.
     */
    public synchronized String uniqueName(String baseName) {
        if (inUse.contains(baseName)) {
            String cached = names.get(baseName);
            return cached != null ? cached : (baseName + "#1");
        }
        int c = counts.containsKey(baseName) ? (counts.get(baseName) + 1) : 1;
        counts.put(baseName, c);
        inUse.add(baseName);
        String name = baseName + "#" + c;
        names.put(baseName, name);
        return name;
    }

    public synchronized void release(String baseName) {
        inUse.remove(baseName);
        names.remove(baseName);
    }
}
