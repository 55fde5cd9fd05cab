/*
 * Caches the first non-null value a delegate Provider produces and returns it on every later get,
 * calling the delegate at most once per instance through double-checked locking.
 */
package app.io;

import app.util.FileSizeFormatter;

public final class LazySupplier implements Provider<Object> {

  public final Provider delegate;

  public volatile Object instance;

  public LazySupplier(Provider delegate) {
    this.delegate = delegate;
  }

  @Override
  public Object get() {
    // Reading the volatile field once into a local keeps the usual already-set path to a single
    // volatile read.
    Object result = instance;
    if (result == null) {
      synchronized (this) {
        if ((result = instance) == null) {
          result = delegate.get();
          // The check runs before caching, because a null left in instance would make the next get
          // call the delegate again.
          FileSizeFormatter.checkNotNull(result, "Argument must not be null");
          instance = result;
        }
      }
    }
    return result;
  }
}
