package wiki.depasquale.mcache.util;

import rx.functions.Action1;

/**
 * Errors only print a stack trace, so the returned subject never terminates with an error.
 */
final class WrapErrorAction1 implements Action1 {
  private static final WrapErrorAction1 instance = new WrapErrorAction1();

  private WrapErrorAction1() {
  }

  public void call(Object error) {
    ((Throwable)error).printStackTrace();
  }

  public static Action1 create() {
    return instance;
  }
}
