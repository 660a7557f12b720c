package wiki.depasquale.mcache.util;

import io.reactivex.functions.Consumer;

/**
 * Errors only print a stack trace; the subject is never given onError, so its subscribers get no
 * terminal event on failure.
 */
final class WrapErrorConsumer implements Consumer {
  /**
   * Stateless, so one shared instance serves every call.
   */
  private static final WrapErrorConsumer instance = new WrapErrorConsumer();

  private WrapErrorConsumer() {
  }

  public void accept(Object error) {
    ((Throwable)error).printStackTrace();
  }

  public static Consumer create() {
    return instance;
  }
}
