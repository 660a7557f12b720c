/*
 * RxJava 2 adapter passed to subscribe that completes the held subject when the inner pipeline
 * completes, ending the replayed stream.
 */
package wiki.depasquale.mcache.util;

import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

final class WrapCompleteAction implements Action {
  private final PublishSubject subject;

  private WrapCompleteAction(PublishSubject subject) {
    this.subject = subject;
  }

  public void run() {
    this.subject.onComplete();
  }

  public static Action create(PublishSubject subject) {
    return new WrapCompleteAction(subject);
  }
}
