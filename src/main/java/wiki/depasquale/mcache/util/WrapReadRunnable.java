package wiki.depasquale.mcache.util;

import io.reactivex.android.schedulers.AndroidSchedulers;

import wiki.depasquale.mcache.core.FinishedListener;

/**
 * Reads the builder's cached value, on the io scheduler, and hands it to the main thread.
 */
final class WrapReadRunnable implements Runnable {
  private final MCacheBuilder builder;

  private final FinishedListener listener;

  private WrapReadRunnable(MCacheBuilder builder, FinishedListener listener) {
    this.builder = builder;
    this.listener = listener;
  }

  public void run() {
    // builder.with() runs here, on the io thread, and only the delivery moves to the main thread.
    // If the read throws, the listener is never called.
    AndroidSchedulers.mainThread().scheduleDirect(WrapFinishedRunnable.create(this.listener, this.builder.with()));
  }

  public static Runnable create(MCacheBuilder builder, FinishedListener listener) {
    return new WrapReadRunnable(builder, listener);
  }
}
