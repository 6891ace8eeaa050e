package com.amap.api.navi.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type-level settings BeanMeta reads: a name for the bean (empty means the class name), features,
 * and an order of property names that goes first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE})
public @interface BeanConfig {
    // Kept at run time so BeanMeta can read it by reflection. Only types can carry it.
    String name() default "";

    JsonFeature[] features() default {};

    String[] order() default {};
}
