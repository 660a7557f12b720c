/*
 * RxJava 1 flatMap step that keeps the wrap arguments. Given the requested class, it returns
 * either the cached object or the source through fetchOrSourceRx.
 */
package wiki.depasquale.mcache.util;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class WrapFlatMapFunc1 implements Func1 {
  private final CharSequence id;

  private final List handlers;

  private final int readAt;

  private final boolean force;

  private final Observable observable;

  private WrapFlatMapFunc1(CharSequence id, List handlers, int readAt, boolean force, Observable observable) {
    this.id = id;
    this.handlers = handlers;
    this.readAt = readAt;
    this.force = force;
    this.observable = observable;
  }

  /**
   * The incoming item is the class passed to Observable.just, hence the cast; any lookup exception
   * propagates to onError.
   */
  public Object call(Object tClass) {
    return RxMCacheUtil.fetchOrSourceRx(this.id, this.handlers, this.readAt, this.force, this.observable, (Class)tClass);
  }

  public static Func1 create(CharSequence id, List handlers, int readAt, boolean force, Observable observable) {
    return new WrapFlatMapFunc1(id, handlers, readAt, force, observable);
  }
}
