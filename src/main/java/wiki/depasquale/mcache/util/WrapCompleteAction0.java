/*
 * RxJava 1 counterpart: an Action0 that calls onCompleted on the held subject, so callers of the
 * replayed stream see completion.
 */
package wiki.depasquale.mcache.util;

import rx.functions.Action0;
import rx.subjects.PublishSubject;

final class WrapCompleteAction0 implements Action0 {
  private final PublishSubject subject;

  private WrapCompleteAction0(PublishSubject subject) {
    this.subject = subject;
  }

  public void call() {
    this.subject.onCompleted();
  }

  public static Action0 create(PublishSubject subject) {
    return new WrapCompleteAction0(subject);
  }
}
