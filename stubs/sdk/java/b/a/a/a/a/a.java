/*
 * Stand-in for the obfuscated database library's primary-key field mark (b.a.a.a.a.a, not to be had).
 */
package b.a.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
}
