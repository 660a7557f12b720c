/*
 * Checks MCacheBuilder with in-memory handlers. The RxJava 1 and 2 wrappers save what a source
 * emits and later answer from the cache without subscribing to the source. Errors pass through,
 * force goes to the source, reads can come from a chosen handler, and the listener form delivers
 * on the main thread. Handler instances are shared per class across all builders, so @Before
 * cleans both test handlers to keep values from leaking between tests.
 */
package wiki.depasquale.mcache.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import rx.observers.AssertableSubscriber;
import wiki.depasquale.mcache.core.IOHandler;

@RunWith(RobolectricTestRunner.class)
public class MCacheBuilderTest {
  /** An in-memory handler, as a caller of the library would write one. */
  public static class Memory implements IOHandler {
    /**
     * Keyed by the id alone; the requested class is used only to cast on read.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public <T> T get(CharSequence id, Class<T> tClass) {
      return tClass.cast(values.get(id.toString()));
    }

    public void clean() {
      values.clear();
    }

    public <T> void save(T data, CharSequence id, Class<?> dataClass) {
      values.put(id.toString(), data);
    }
  }

  /**
   * A distinct class gets its own shared instance, so tests have two separate stores.
   */
  public static class Second extends Memory {
  }

  /** Idles the main looper, where results arrive, until done or five seconds pass. */
  public static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // A timeout ends the wait without failing; the assertion that follows then reports it.
    long end = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(5);
    }
  }

  public static <T> TestObserver<T> await(io.reactivex.Observable<T> observable) throws InterruptedException {
    // test() subscribes at once, so no event is missed before idling starts.
    TestObserver<T> observer = observable.test();
    idleUntil(observer::isTerminated);
    return observer;
  }

  @Before
  public void clean() {
    // Object.class is enough because Memory ignores the class; clearing the shared instances
    // resets every builder that uses them.
    MCacheBuilder.request(Object.class).using(Memory.class, Second.class).clean();
  }

  @Test
  public void rxJava2SavesSourceItemThenServesItFromCache() throws Exception {
    io.reactivex.Observable<String> fetched = MCacheBuilder.request(String.class).id("user").using(Memory.class)
        .with(io.reactivex.Observable.just("fetched"));
    await(fetched).assertResult("fetched");
    // The second subscription is asserted at once, without idling the looper.
    fetched.test().assertResult("fetched");
    // The synchronous read shows the emitted item was saved under id "user".
    assertEquals("fetched", MCacheBuilder.request(String.class).id("user").using(Memory.class).with());

    PublishSubject<String> source = PublishSubject.create();
    await(MCacheBuilder.request(String.class).id("user").using(Memory.class).with(source)).assertResult("fetched");
    // The subject never emits, so "fetched" can only come from the cache, and the source was never
    // subscribed.
    assertFalse(source.hasObservers());
  }

  @Test
  public void rxJava1SavesSourceItemThenServesItFromCache() throws Exception {
    // No id is given, so the builder's default id is used for both subscriptions.
    rx.Observable<String> fetched = MCacheBuilder.request(String.class).using(Memory.class)
        .with(rx.Observable.just("fetched"));
    AssertableSubscriber<String> first = fetched.test();
    idleUntil(() -> first.getCompletions() > 0);
    first.assertResult("fetched");
    fetched.test().assertResult("fetched");

    rx.subjects.PublishSubject<String> source = rx.subjects.PublishSubject.create();
    AssertableSubscriber<String> second = MCacheBuilder.request(String.class).using(Memory.class).with(source).test();
    idleUntil(() -> second.getCompletions() > 0);
    second.assertResult("fetched");
    assertFalse(source.hasObservers());
  }

  @Test
  public void sourceErrorReachesSubscribers() throws Exception {
    IOException offline = new IOException("offline");
    // The cache is empty after @Before, so the source's error is expected to reach the subscriber
    // unchanged.
    await(MCacheBuilder.request(String.class).using(Memory.class)
        .with(io.reactivex.Observable.<String>error(offline))).assertError(offline);

    AssertableSubscriber<String> rx1 = MCacheBuilder.request(String.class).using(Memory.class)
        .with(rx.Observable.<String>error(offline)).test();
    idleUntil(() -> !rx1.getOnErrorEvents().isEmpty());
    rx1.assertError(offline);
  }

  @Test
  public void forceGoesToSourceDespiteCache() throws Exception {
    MCacheBuilder.request(String.class).using(Memory.class).save("cached");
    // With force set, "fresh" comes from the source even though "cached" is stored under the same
    // id.
    await(MCacheBuilder.request(String.class).using(Memory.class).force(true)
        .with(io.reactivex.Observable.just("fresh"))).assertResult("fresh");
  }

  @Test
  public void savesToEveryHandlerAndReadsAtIndex() throws Exception {
    await(MCacheBuilder.request(String.class).using(Memory.class, Second.class)
        .with(io.reactivex.Observable.just("both"))).assertResult("both");
    // Each handler read alone holds the emitted item, so it was saved to both.
    assertEquals("both", MCacheBuilder.request(String.class).using(Memory.class).with());
    assertEquals("both", MCacheBuilder.request(String.class).using(Second.class).with());

    MCacheBuilder.request(String.class).using(Second.class).save("second");
    // readAt(1) reads the second handler, which now holds "second" while Memory still holds
    // "both".
    await(MCacheBuilder.request(String.class).using(Memory.class, Second.class).readAt(1)
        .with(PublishSubject.<String>create())).assertResult("second");
  }

  @Test
  public void saveThenWithThenClean() {
    MCacheBuilder<String> builder = MCacheBuilder.request(String.class).id("key").using(Memory.class);
    builder.save("value");
    assertEquals("value", builder.with());
    builder.clean();
    // clean removes the value, so with returns null.
    assertNull(builder.with());
  }

  @Test
  public void listenerGetsSavedValueOnMainThread() throws Exception {
    MCacheBuilder.request(String.class).using(Memory.class).save("saved");
    List<Object> results = new ArrayList<>();
    MCacheBuilder.request(String.class).using(Memory.class).with(value -> {
      results.add(value);
      // Records whether the callback runs on the main looper.
      results.add(Looper.myLooper() == Looper.getMainLooper());
    });
    idleUntil(() -> !results.isEmpty());
    // Expects exactly one call, carrying the saved value and running on the main thread.
    assertEquals(Arrays.asList("saved", true), results);
  }
}
