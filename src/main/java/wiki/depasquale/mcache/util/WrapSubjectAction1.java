/*
 * RxJava 1 onNext adapter that forwards each item, already on the main thread, into the subject
 * backing the replayed stream.
 */
package wiki.depasquale.mcache.util;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

final class WrapSubjectAction1 implements Action1 {
  private final PublishSubject subject;

  private WrapSubjectAction1(PublishSubject subject) {
    this.subject = subject;
  }

  public void call(Object item) {
    this.subject.onNext(item);
  }

  public static Action1 create(PublishSubject subject) {
    return new WrapSubjectAction1(subject);
  }
}
