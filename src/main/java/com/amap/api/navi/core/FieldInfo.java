package com.amap.api.navi.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * One bean property found by BeanMeta: its JSON name, the setter, getter or field behind it, and
 * its order. Sorted by order, then name. The declaring class and value types the constructors take
 * are not kept: nothing reads them yet.
 */
final class FieldInfo implements Comparable<FieldInfo> {
    final String name;
    final Method method;
    final Field field;
    final int order;
    /** The name was given by a @JsonParam rather than derived from a member name. */
    final boolean explicit;

    /** A creator or factory parameter: its name always comes from its @JsonParam. */
    FieldInfo(String name, Class<?> declaringClazz, Class<?> paramType, Type paramGenericType,
              Field field, int order) {
        this.name = name;
        this.method = null;
        this.field = field;
        this.order = order;
        this.explicit = true;
    }

    FieldInfo(String name, Method method, Field field, Class<?> clazz, Type type, int order,
              JsonParam methodAnn, JsonParam fieldAnn) {
        this.name = name;
        this.method = method;
        this.field = field;
        this.order = order;
        // Either annotation with a non-empty name makes the name explicit. An empty name counts as
        // none.
        this.explicit = (methodAnn != null && methodAnn.name().length() != 0)
                || (fieldAnn != null && fieldAnn.name().length() != 0);
    }

    /** Whether both describe the same member under the same name, whatever their order. */
    boolean sameAs(FieldInfo other) {
        // Order is left out, so two finds of one member under different orders still match.
        return name.equals(other.name) && equal(method, other.method) && equal(field, other.field);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int compareTo(FieldInfo other) {
        if (order != other.order) {
            return order < other.order ? -1 : 1;
        }
        // Ties on order go by name, so the sort does not depend on the order in which members were
        // found.
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldInfo && sameAs((FieldInfo) o) && order == ((FieldInfo) o).order;
    }

    @Override
    public int hashCode() {
        // Name only. Equal objects share names, so equal objects always share a hash.
        return name.hashCode();
    }
}
