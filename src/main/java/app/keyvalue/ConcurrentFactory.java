package app.keyvalue;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import app.startup2.InitTask;

/** Produces, depending on {@code kind}, a map, a lock object, a list, or an enum constant's name. */
public final class ConcurrentFactory implements Function {
  /**
   * Kinds 0, 1 and 2 expect a String input and ignore it. Any other kind expects an InitTask.
   */
  public final int kind;

  public ConcurrentFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public Object apply(Object p0) {
    switch (kind) {
      case 0: {
        String namespace = (String) p0;
        return new ConcurrentHashMap<>();
      }
      case 1: {
        String namespace = (String) p0;
        return new Object();
      }
      case 2: {
        String namespace = (String) p0;
        return new CopyOnWriteArrayList<>();
      }
      default:
        // Throws ClassCastException if p0 is not an InitTask.
        return ((InitTask) p0).name();
    }
  }
}
