// Stand-in for the DebugLog annotation (pers.lyc.annotations, origin unknown, served nowhere): marks methods whose
// calls a build-time weaver would log in debug builds. No weaver runs here, so the mark has no effect.
package pers.lyc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface DebugLog {
}
