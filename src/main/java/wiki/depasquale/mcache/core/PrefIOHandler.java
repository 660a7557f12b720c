/*
 * Stores and restores models field by field in one private SharedPreferences file. save walks the
 * class's declared fields, turns each PrefName field into a key from the id and the annotation
 * value, and writes it with the matching typed put. get reads the whole file once and fills a new
 * instance from whichever keys exist. The static context set by with is shared by every instance
 * and must be set before any get, save or clean.
 */
package wiki.depasquale.mcache.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Keeps each field of a model that carries PrefName in a private SharedPreferences file, under its
 * name, for the given id.
 */
public final class PrefIOHandler implements IOHandler {
    /**
     * Only these types get past key(), and each boxed type matches one typed put in save, so an
     * int field is stored through its Integer value.
     */
    private static final List<Class<?>> types = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class,
            float.class, Float.class, boolean.class, Boolean.class);

    /**
     * Null until with has run; every instance reads it.
     */
    private static Context context;

    /**
     * Call once, at the app's start; the application context is kept.
     */
    public static void with(Context context) {
        PrefIOHandler.context = context.getApplicationContext();
    }

    private static SharedPreferences preferences() {
        // Every id and every model share this one file, named after this class.
        return context.getSharedPreferences(PrefIOHandler.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * The stored key of the field under id, or null when the field carries no PrefName.
     */
    private static String key(CharSequence id, Field field) {
        PrefName name = field.getAnnotation(PrefName.class);
        if (name == null) {
            return null;
        }
        // An annotated field of any other type, such as a List, stops the whole get or save with
        // an exception that names the field.
        if (!types.contains(field.getType())) {
            throw new IllegalArgumentException("Unsupported type of field " + field.getName());
        }
        // Private fields are opened only once they are known to be stored; for id "me" and
        // PrefName "name" the key returned is "2:mename".
        field.setAccessible(true);
        // The id's length comes first, so that no two ids share a key.
        return id.length() + ":" + id + name.value();
    }

    @Override
    public <T> T get(CharSequence id, Class<T> tClass) {
        // One snapshot of all stored entries serves the lookup for every field.
        Map<String, ?> stored = preferences().getAll();
        T model = null;
        try {
            for (Field field : tClass.getDeclaredFields()) {
                String key = key(id, field);
                if (key != null && stored.containsKey(key)) {
                    // The instance is built only when a first stored key is found, through the
                    // no-argument constructor even if it is private; when no field has a stored
                    // key, get returns null.
                    if (model == null) {
                        Constructor<T> constructor = tClass.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        model = constructor.newInstance();
                    }
                    // A stored boxed value such as Integer 36 is unboxed into an int field by
                    // Field.set.
                    field.set(model, stored.get(key));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    @Override
    public void clean() {
        // Empties the shared file, so the entries of every id and every model go, not just one.
        preferences().edit().clear().apply();
    }

    @Override
    public <T> void save(T data, CharSequence id, Class<?> dataClass) {
        SharedPreferences.Editor editor = preferences().edit();
        try {
            for (Field field : dataClass.getDeclaredFields()) {
                String key = key(id, field);
                if (key == null) {
                    continue;
                }
                Object value = field.get(data);
                // A null field removes any earlier value, so a later get leaves that field at its
                // default.
                if (value == null) {
                    editor.remove(key);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else {
                    // Boolean is the only type key() can have let through by this point.
                    editor.putBoolean(key, (Boolean) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // All puts and removes for this model are committed together.
        editor.apply();
    }
}
