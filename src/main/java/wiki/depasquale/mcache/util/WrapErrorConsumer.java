package wiki.depasquale.mcache.util;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Passes an error of the inner pipeline on to the subject that wrap returned, so its subscribers
 * get it as their terminal event.
 */
final class WrapErrorConsumer implements Consumer {
  private final PublishSubject subject;

  private WrapErrorConsumer(PublishSubject subject) {
    this.subject = subject;
  }

  public void accept(Object error) {
    this.subject.onError((Throwable)error);
  }

  public static Consumer create(PublishSubject subject) {
    return new WrapErrorConsumer(subject);
  }
}
