package wiki.depasquale.mcache.util;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Passes an error of the inner pipeline on to the RxJava 1 subject, so it terminates with it.
 */
final class WrapErrorAction1 implements Action1 {
  private final PublishSubject subject;

  private WrapErrorAction1(PublishSubject subject) {
    this.subject = subject;
  }

  public void call(Object error) {
    this.subject.onError((Throwable)error);
  }

  public static Action1 create(PublishSubject subject) {
    return new WrapErrorAction1(subject);
  }
}
