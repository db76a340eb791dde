/*
 * Stand-in for the obfuscated database library's "not stored" field mark (b.a.a.a.a.f, not to be had).
 */
package b.a.a.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface f {
}
