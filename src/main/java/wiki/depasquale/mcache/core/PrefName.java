package wiki.depasquale.mcache.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a field to a certain name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrefName {
    /**
     * Used as the name when the annotation gives none.
     */
    String value() default "default";
}
