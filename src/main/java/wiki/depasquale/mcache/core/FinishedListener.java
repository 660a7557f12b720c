/*
 * Callback that is handed one object when some operation finishes.
 */
package wiki.depasquale.mcache.core;

public interface FinishedListener<T> {
    void onFinished(T object);
}
