package wiki.depasquale.mcache.util;

import wiki.depasquale.mcache.core.FinishedListener;

/**
 * Gives the read result, which may be null, to the listener on the Android main thread.
 */
final class WrapFinishedRunnable implements Runnable {
  /**
   * Raw types let one runnable carry a result of any model type. The listener gets it unchecked,
   * and it may be null.
   */
  private final FinishedListener listener;

  private final Object result;

  private WrapFinishedRunnable(FinishedListener listener, Object result) {
    this.listener = listener;
    this.result = result;
  }

  public void run() {
    this.listener.onFinished(this.result);
  }

  public static Runnable create(FinishedListener listener, Object result) {
    return new WrapFinishedRunnable(listener, result);
  }
}
