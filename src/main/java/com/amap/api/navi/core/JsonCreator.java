package com.amap.api.navi.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the constructor or static factory that builds a bean with no usable no-arg constructor.
 * Each of its parameters carries a @JsonParam naming the property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface JsonCreator {
}
