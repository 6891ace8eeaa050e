package com.amap.api.navi.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a bean property on a field, a setter or getter, or a creator parameter. An empty name
 * keeps the derived one; enabled = false leaves a setter out; format is a date pattern.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface JsonParam {
    String name() default "";

    // Lower orders sort first, and ties go by name (FieldInfo.compareTo).
    int order() default 0;

    String format() default "";

    // Applies to setters only.
    boolean enabled() default true;
}
