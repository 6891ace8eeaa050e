/*
 * Runtime-visible annotation for fields, giving a required JSON name and a required order.
 */
package com.amap.api.navi.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.FIELD})
public @interface JsonField {
    String name();

    int order();
}
