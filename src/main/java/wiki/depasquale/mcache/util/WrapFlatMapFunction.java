/*
 * RxJava 2 flatMap step holding the wrap arguments. For the incoming class it returns an
 * observable emitting the cached object, or the given source when the cache is empty or bypassed.
 */
package wiki.depasquale.mcache.util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

final class WrapFlatMapFunction implements Function {
  private final CharSequence id;

  private final List handlers;

  private final int readAt;

  private final boolean force;

  private final Observable observable;

  private WrapFlatMapFunction(CharSequence id, List handlers, int readAt, boolean force, Observable observable) {
    this.id = id;
    this.handlers = handlers;
    this.readAt = readAt;
    this.force = force;
    this.observable = observable;
  }

  public Object apply(Object tClass) {
    try {
      return RxMCacheUtil.fetchOrSource(this.id, this.handlers, this.readAt, this.force, this.observable, (Class)tClass);
    } catch (Throwable thrown) {
      // fetchOrSource declares Exception but apply here does not, so the throwable is rethrown
      // unchanged and RxJava routes it to the error consumer.
      throw sneakyThrow(thrown);
    }
  }

  public static Function create(CharSequence id, List handlers, int readAt, boolean force, Observable observable) {
    return new WrapFlatMapFunction(id, handlers, readAt, force, observable);
  }

  // Rethrows the throwable as is, without wrapping checked exceptions
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
