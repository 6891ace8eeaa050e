package com.amap.api.navi.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Reflection and number helpers for BeanMeta and BigDecimalCodec.
 */
final class ReflectUtils {
    /** When set, setter names go through toLowerCamel, so setURL gives URL rather than uRL. */
    static boolean useSnakeCase = false;

    private ReflectUtils() {
    }

    /**
     * Makes a constructor, method or field of clazz callable from here. Members the runtime will
     * not open stay as they are; the features do not change this.
     */
    static void prepare(Class<?> clazz, AccessibleObject member, int features) {
        try {
            member.setAccessible(true);
        } catch (RuntimeException e) {
            // closed module or security manager: left to fail where it is used
        }
    }

    /** The field called name among fields (clazz's own), else in clazz's superclasses; or null. */
    static Field findField(Class<?> clazz, String name, Field[] fields) {
        // Own fields come first, so one declared in clazz hides a same-named field higher up;
        // private superclass fields are found too.
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        // The search stops below Object; interface constants are never looked at.
        if (superClass == null || superClass == Object.class) {
            return null;
        }
        return findField(superClass, name, superClass.getDeclaredFields());
    }

    /** The @JsonParam on the method that method overrides or implements, or null. */
    static JsonParam findAnnotation(Class<?> clazz, Method method) {
        // Only the interfaces clazz names directly are checked, not their super-interfaces, and
        // all of them before the superclass.
        for (Class<?> type : clazz.getInterfaces()) {
            JsonParam param = annotationOf(type, method);
            if (param != null) {
                return param;
            }
        }
        Class<?> superClass = clazz.getSuperclass();
        if (superClass == null || superClass == Object.class) {
            return null;
        }
        JsonParam param = annotationOf(superClass, method);
        // Nearer ancestors win: the superclass's own method, then its interfaces, then classes
        // further up.
        return param != null ? param : findAnnotation(superClass, method);
    }

    private static JsonParam annotationOf(Class<?> type, Method method) {
        try {
            // Matches on name and exact parameter types only; an override whose parameter types
            // differ after erasure is not found.
            return type.getDeclaredMethod(method.getName(), method.getParameterTypes())
                    .getAnnotation(JsonParam.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The JavaBeans rule: the first letter is lowered unless the first two are capitals. */
    static String toLowerCamel(String name) {
        // URL stays URL, Url becomes url, a single letter is lowered. name must not be empty:
        // charAt(0) would throw.
        if (name.length() > 1 && Character.isUpperCase(name.charAt(0))
                && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        // Anything else goes through its text, so a Double gives the short decimal form: 0.1
        // becomes exactly 0.1, not its binary value. null throws NullPointerException; text that
        // is not a number, NaN included, throws NumberFormatException.
        return new BigDecimal(value.toString().trim());
    }

    /** Drops any fraction, as BigDecimal.toBigInteger does. */
    static BigInteger toBigInteger(Object value) {
        if (value instanceof BigInteger) {
            return (BigInteger) value;
        }
        // Truncates toward zero: 2.7 gives 2, -2.7 gives -2.
        return toBigDecimal(value).toBigInteger();
    }
}
