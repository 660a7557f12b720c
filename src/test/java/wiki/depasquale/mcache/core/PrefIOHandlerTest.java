/*
 * Runs PrefIOHandler under Robolectric through MCacheBuilder. Models are saved and read back by
 * id, kept apart between ids and emptied by clean. A PrefName field of an unsupported type is
 * rejected, and the RxJava 2 wrapper serves a cached model.
 */
package wiki.depasquale.mcache.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wiki.depasquale.mcache.util.MCacheBuilder;
import wiki.depasquale.mcache.util.MCacheBuilderTest;

@RunWith(RobolectricTestRunner.class)
public class PrefIOHandlerTest {
  static final class User {
    @PrefName("name") private String name;
    @PrefName("age") private int age;

    /**
     * get builds each read instance through this private no-argument constructor.
     */
    private User() {
    }

    User(String name, int age) {
      this.name = name;
      this.age = age;
    }
  }

  static final class Tagged {
    /**
     * List is outside the handler's supported types, so any save of this class throws.
     */
    @PrefName("tags") List<String> tags;
  }

  private static MCacheBuilder<User> user(String id) {
    return MCacheBuilder.request(User.class).id(id).using(PrefIOHandler.class);
  }

  @Before
  public void start() {
    // Each test sets the context before anything touches preferences.
    PrefIOHandler.with(RuntimeEnvironment.getApplication());
  }

  @Test
  public void saveThenReadThenClean() {
    user("me").save(new User("Ada", 36));
    User read = user("me").with();
    assertEquals("Ada", read.name);
    assertEquals(36, read.age);
    user("me").clean();
    // clean empties the file, so nothing is left for "me" and with returns null.
    assertNull(user("me").with());
  }

  @Test
  public void idsKeptApart() {
    user("a").save(new User("Ada", 36));
    // Keys carry the id, so nothing saved under "a" is found for "b".
    assertNull(user("b").with());
    user("b").save(new User("Bob", 7));
    assertEquals("Ada", user("a").with().name);
    assertEquals("Bob", user("b").with().name);
  }

  @Test
  public void unsupportedFieldTypeIsNamed() {
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
        () -> MCacheBuilder.request(Tagged.class).using(PrefIOHandler.class).save(new Tagged()));
    // The exception names the field, here "tags", and it is thrown before apply, so nothing is
    // written.
    assertTrue(e.getMessage().contains("tags"));
  }

  @Test
  public void rxJava2WrapGetsCachedModel() throws Exception {
    user("me").save(new User("Ada", 36));
    PublishSubject<User> source = PublishSubject.create();
    User read = MCacheBuilderTest.await(user("me").with(source)).values().get(0);
    assertEquals("Ada", read.name);
    // The model comes from the cache while the source, which never emits, was never subscribed.
    assertFalse(source.hasObservers());
  }
}
