// Stand-in for the mazz i18n annotation library (not on Maven Central), written from the project's callers.
package mazz.i18n.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the resource bundle holding the messages of the annotated class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface I18NResourceBundle {
    String baseName();
}
