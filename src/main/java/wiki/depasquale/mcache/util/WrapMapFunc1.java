/*
 * RxJava 1 map step that saves each emitted model through every handler under the held id and
 * re-emits it.
 */
package wiki.depasquale.mcache.util;

import java.util.List;

import rx.functions.Func1;

final class WrapMapFunc1 implements Func1 {
  private final List handlers;

  private final CharSequence id;

  private WrapMapFunc1(List handlers, CharSequence id) {
    this.handlers = handlers;
    this.id = id;
  }

  public Object call(Object model) {
    return RxMCacheUtil.saveAllRx(this.handlers, this.id, model);
  }

  public static Func1 create(List handlers, CharSequence id) {
    return new WrapMapFunc1(handlers, id);
  }
}
