/*
 * RxJava 2 onNext adapter that pushes every item arriving on the main thread into the subject,
 * from which the replay reaches callers.
 */
package wiki.depasquale.mcache.util;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

final class WrapSubjectConsumer implements Consumer {
  private final PublishSubject subject;

  private WrapSubjectConsumer(PublishSubject subject) {
    this.subject = subject;
  }

  public void accept(Object item) {
    this.subject.onNext(item);
  }

  public static Consumer create(PublishSubject subject) {
    return new WrapSubjectConsumer(subject);
  }
}
