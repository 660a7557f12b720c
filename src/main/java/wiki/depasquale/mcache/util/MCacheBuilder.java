package wiki.depasquale.mcache.util;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wiki.depasquale.mcache.core.FinishedListener;
import wiki.depasquale.mcache.core.IOHandler;

/**
 * Fluent entry point: request(...).id(...).using(...) and then with(...), save(...) or clean().
 */
public final class MCacheBuilder<T> {
  /**
   * One shared handler for each class, made once and reused by every builder.
   */
  private static final Map<Class, IOHandler> instances = new HashMap<>();

  private final Class<T> tClass;

  private final List<IOHandler> handlers = new ArrayList<>();

  /**
   * This id is used when id() is never called.
   */
  private CharSequence id = "default";

  private boolean force;

  /**
   * This is the index into the handlers, passed on to RxMCacheUtil.
   */
  private int readAt;

  private MCacheBuilder(Class<T> tClass) {
    this.tClass = tClass;
  }

  public static <U> MCacheBuilder<U> request(Class<U> tClass) {
    return new MCacheBuilder<>(tClass);
  }

  public MCacheBuilder<T> id(CharSequence id) {
    this.id = id;
    return this;
  }

  @SafeVarargs
  public final MCacheBuilder<T> using(Class<? extends IOHandler>... handlerClasses) {
    for (Class<? extends IOHandler> handlerClass : handlerClasses) {
      // Handlers keep the order they were given in, across repeated using() calls.
      this.handlers.add(instance(handlerClass));
    }
    return this;
  }

  public MCacheBuilder<T> force(boolean force) {
    this.force = force;
    return this;
  }

  public MCacheBuilder<T> readAt(int readAt) {
    this.readAt = readAt;
    return this;
  }

  /**
   * What the first handler holds for the id, or null.
   */
  public T with() {
    // Only the first handler is read, and readAt and force are ignored. This throws
    // IndexOutOfBoundsException if using() was never called.
    return this.handlers.get(0).get(this.id, this.tClass);
  }

  public io.reactivex.Observable<T> with(io.reactivex.Observable<T> source) {
    return RxMCacheUtil.wrap(source, this.tClass, this.handlers, this.id, this.force, this.readAt);
  }

  public rx.Observable<T> with(rx.Observable<T> source) {
    return RxMCacheUtil.wrap(source, this.tClass, this.handlers, this.id, this.force, this.readAt);
  }

  /**
   * Reads as with() does, on the io scheduler, and calls the listener once with the result, or
   * null, on the Android main thread.
   */
  public void with(FinishedListener<T> listener) {
    // This returns at once, and the read happens later on an io thread.
    Schedulers.io().scheduleDirect(WrapReadRunnable.create(this, listener));
  }

  public void save(Object data) {
    // Only the first handler is written, while clean() reaches every handler.
    this.handlers.get(0).save(data, this.id, this.tClass);
  }

  public void clean() {
    for (IOHandler handler : this.handlers) {
      handler.clean();
    }
  }

  /**
   * This is synchronized because instances is a plain HashMap shared by all builders. The handler
   * class needs a public no-argument constructor.
   */
  private static synchronized IOHandler instance(Class<? extends IOHandler> handlerClass) {
    IOHandler handler = instances.get(handlerClass);
    if (handler == null) {
      try {
        handler = handlerClass.getConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException(handlerClass.getName(), e);
      }
      instances.put(handlerClass, handler);
    }
    return handler;
  }
}
