/*
 * RxJava 2 map step that stores each emitted model through every handler under the held id, then
 * passes the same object downstream.
 */
package wiki.depasquale.mcache.util;

import io.reactivex.functions.Function;

import java.util.List;

final class WrapMapFunction implements Function {
  private final List handlers;

  private final CharSequence id;

  private WrapMapFunction(List handlers, CharSequence id) {
    this.handlers = handlers;
    this.id = id;
  }

  public Object apply(Object model) {
    try {
      return RxMCacheUtil.saveAll(this.handlers, this.id, model);
    } catch (Throwable thrown) {
      // Rethrown without wrapping, so a failed save ends the stream with the original exception.
      throw sneakyThrow(thrown);
    }
  }

  public static Function create(List handlers, CharSequence id) {
    return new WrapMapFunction(handlers, id);
  }

  // Rethrows the throwable as is, without wrapping checked exceptions
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
