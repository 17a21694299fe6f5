/*
 * Marker annotation with no elements, kept at runtime, allowed on fields, methods and types, and
 * marked deprecated.
 */
package cn.melvirio.yirenxing.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD,ElementType.TYPE})
public @interface AnnotationTest {

}
