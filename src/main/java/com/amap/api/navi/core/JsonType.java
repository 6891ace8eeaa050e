/*
 * Runtime-visible annotation for types, with a required value and an ignoreUnknown flag that is
 * false by default.
 */
package com.amap.api.navi.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE})
public @interface JsonType {
    String value();

    boolean ignoreUnknown() default false;
}
