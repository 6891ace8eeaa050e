package com.amap.api.navi.core;

/**
 * Features a bean can turn on through BeanConfig.features.
 */
public enum JsonFeature {
    /** The bean may also be read from a JSON array of its property values. */
    SupportArrayToBean
}
