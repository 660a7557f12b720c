/*
 * Store that gets and saves objects by id and class, plus a clean step.
 */
package wiki.depasquale.mcache.core;

public interface IOHandler {
    <T> T get(CharSequence id, Class<T> tClass);

    void clean();

    <T> void save(T data, CharSequence id, Class<?> dataClass);
}
