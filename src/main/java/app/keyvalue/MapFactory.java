/*
 * Makes a new empty ConcurrentHashMap for computeIfAbsent and ignores the namespace it receives.
 */
package app.keyvalue;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class MapFactory implements Function {
  @Override
  public Object apply(Object p0) {
    String it = (String) p0;
    return new ConcurrentHashMap<>();
  }
}
