/*
 * Builds by reflection a description of how a class is instantiated from JSON and which named
 * properties it takes. create picks one of three ways to build the object: a no-arg or
 * enclosing-instance constructor, a JsonCreator constructor, or a static JsonCreator factory
 * method. On the two creator paths the properties come from the JsonParam annotations on the
 * parameters. On the constructor path they come from setters, public fields of the class and its
 * superclasses, and getters returning collections or maps. Every property becomes a FieldInfo, is
 * collected through addUnique, and is then copied and sorted. The private constructor reads the
 * optional BeanConfig for the name, the array-to-bean feature and an explicit order, which
 * applyOrder applies.
 */
package com.amap.api.navi.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class BeanMeta {
    /**
     * Set only on the plain-constructor path; null when a creator constructor or factory method is
     * used.
     */
    final Constructor<?> constructor;
    /**
     * The JsonCreator constructor, set only on that path.
     */
    final Constructor<?> annotatedConstructor;
    /**
     * The static JsonCreator factory, set only when no constructor of either kind was found.
     */
    final Method factoryMethod;
    /**
     * Properties in discovery order; sortedParams holds the same entries after sorting and after
     * any BeanConfig order.
     */
    final FieldInfo[] params;
    final FieldInfo[] sortedParams;
    final BeanConfig config;
    final boolean supportArrayToBean;
    final public String name;
    /**
     * Parameter count of constructor, 0 when it is null; an enclosing-instance constructor of an
     * inner class gives 1.
     */
    final int paramCount;
    /**
     * Set to true inside applyOrder only when it builds a new array from BeanConfig.order. The
     * field initializer runs before the constructor body, so a true set there is kept.
     */
    boolean reordered = false;

    private BeanMeta(Class<?> clazz, Constructor<?> constructor,
                     Constructor<?> annotatedConstructor, Method factoryMethod,
                     FieldInfo[] params, FieldInfo[] sortedParams,
                     BeanConfig config) {
        this.constructor = constructor;
        this.annotatedConstructor = annotatedConstructor;
        this.factoryMethod = factoryMethod;

        this.params = params;
        this.config = config;
        if (config != null) {
            String name = config.name();
            // An empty BeanConfig name counts as unset, so the class name is used, as it is when
            // no BeanConfig is present.
            if (name.length() != 0) {
                this.name = name;
            } else {
                this.name = clazz.getName();
            }
        } else {
            this.name = clazz.getName();
        }

        boolean supportArrayToBean = false;
        if (config != null) {
            JsonFeature[] features = config.features();
            // The flag is true if any listed feature is SupportArrayToBean; duplicates make no
            // difference.
            for (JsonFeature feature : features) {
                if (feature == JsonFeature.SupportArrayToBean) {
                    supportArrayToBean = true;
                }
            }
        }
        this.supportArrayToBean = supportArrayToBean;

        // applyOrder reads this.config and may set reordered, so config must already be assigned
        // above.
        FieldInfo[] ordered = applyOrder(params, sortedParams);
        // When ordering changed nothing element by element, the params array itself is kept, and
        // both fields then share one instance.
        this.sortedParams = Arrays.equals(params, ordered) ? params : ordered;

        paramCount = (constructor != null) ? constructor.getParameterTypes().length : 0;
    }

    /**
     * Throws JsonException when no usable constructor, creator or factory exists, or when a
     * creator parameter lacks JsonParam. The features bits decide whether constructors are looked
     * up at all.
     */
    public static BeanMeta create(Class<?> clazz, int features, Type type) {
        List<FieldInfo> params = new ArrayList<FieldInfo>();

        Constructor<?> constructor = null;
        Method[] methods = null;
        Field[] fields = null;
        // flag 0x400 skips the lookup of a no-arg constructor
        if ((features & 0x400) == 0) {
            // getDeclaredConstructor throws when no no-arg constructor exists, leaving constructor
            // null.
            try {
                constructor = clazz.getDeclaredConstructor();
            } catch (Exception e) {
                // no no-arg constructor declared
            }

            // A non-static member class has no true no-arg constructor, because its constructors
            // take the enclosing instance. So this takes the single-parameter constructor whose
            // parameter is the declaring class, unless bit 8 is set.
            if (constructor == null && clazz.isMemberClass() && (features & 8) == 0) {
                Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                for (Constructor<?> item : constructors) {
                    if (item.getParameterTypes().length == 1
                            && item.getParameterTypes()[0].equals(clazz.getDeclaringClass())) {
                        constructor = item;
                        break;
                    }
                }
            }
        }

        // getMethods yields public methods including inherited ones, while getDeclaredFields
        // yields only this class's own fields, of any access.
        methods = clazz.getMethods();
        fields = clazz.getDeclaredFields();
        if (constructor == null
                && !clazz.isInterface()
                && (features & 0x400) == 0) {
            Constructor<?> creatorConstructor = null;
            // The first JsonCreator constructor returned by getDeclaredConstructors is used; any
            // others are ignored.
            for (Constructor<?> item : clazz.getDeclaredConstructors()) {
                JsonCreator annotation = item.getAnnotation(JsonCreator.class);
                if (annotation != null) {
                    creatorConstructor = item;
                    break;
                }
            }
            if (creatorConstructor != null) {
                ReflectUtils.prepare(clazz, creatorConstructor, features);

                Class<?>[] types = creatorConstructor.getParameterTypes();
                Type[] parameterGenericTypes = creatorConstructor.getGenericParameterTypes();
                for (int i = 0; i < types.length; ++i) {
                    Annotation[] paramAnnotations = creatorConstructor.getParameterAnnotations()[i];

                    JsonParam param = null;
                    for (Annotation annotation : paramAnnotations) {
                        if (annotation instanceof JsonParam) {
                            param = (JsonParam) annotation;
                            break;
                        }
                    }

                    // Every creator parameter must carry JsonParam, since its name is the only
                    // link to a JSON key.
                    if (param == null) {
                        throw new JsonException("illegal json creator");
                    }

                    Class<?> paramType = types[i];
                    Type paramTypeObj = parameterGenericTypes[i];

                    // A field with the parameter name is optional; FieldInfo gets null when none
                    // is declared on clazz.
                    Field field = ReflectUtils.findField(clazz, param.name(), fields);
                    if (field != null) {
                        ReflectUtils.prepare(clazz, field, features);
                    }
                    int order = param.order();
                    StringUtils.validate(param.format());
                    // addUnique drops an entry whose name is already listed unless the listed one
                    // is explicit and the new one is not. So params can end up shorter than the
                    // parameter list.
                    addUnique(params,
                            new FieldInfo(param.name(),
                                    clazz,
                                    paramType,
                                    paramTypeObj,
                                    field,
                                    order));
                }

                FieldInfo[] paramsArray = new FieldInfo[params.size()];
                params.toArray(paramsArray);
                // Sorting a copy keeps paramsArray in parameter order, which a creator call needs,
                // while the sorted copy uses FieldInfo's natural ordering.
                FieldInfo[] paramsArray_sorted = new FieldInfo[paramsArray.length];
                System.arraycopy(paramsArray, 0, paramsArray_sorted, 0, paramsArray.length);
                Arrays.sort(paramsArray_sorted);

                BeanConfig beanConfig = clazz.getAnnotation(BeanConfig.class);

                return new BeanMeta(clazz,
                        null,
                        creatorConstructor, null,
                        paramsArray,
                        paramsArray_sorted,
                        beanConfig);
            }

            Method factoryMethod = null;
            // getMethods only reports public methods, so the factory must be public and static and
            // return clazz or a subtype; the first annotated match wins.
            for (Method method : methods) {
                if (!Modifier.isStatic(method.getModifiers())) {
                    continue;
                }

                if (!clazz.isAssignableFrom(method.getReturnType())) {
                    continue;
                }

                JsonCreator annotation = method.getAnnotation(JsonCreator.class);
                if (annotation != null) {
                    factoryMethod = method;
                    break;
                }
            }

            if (factoryMethod == null) {
                throw new JsonException("default constructor not found. " + clazz);
            }
            ReflectUtils.prepare(clazz, factoryMethod, features);

            Class<?>[] types = factoryMethod.getParameterTypes();
            Type[] parameterGenericTypes = factoryMethod.getGenericParameterTypes();
            for (int i = 0; i < types.length; ++i) {
                Annotation[] paramAnnotations = factoryMethod.getParameterAnnotations()[i];

                JsonParam param = null;
                for (Annotation annotation : paramAnnotations) {
                    if (annotation instanceof JsonParam) {
                        param = (JsonParam) annotation;
                        break;
                    }
                }

                if (param == null) {
                    throw new JsonException("illegal json creator");
                }

                Class<?> paramType = types[i];
                Type paramTypeObj = parameterGenericTypes[i];

                // Unlike the constructor path, the found field is not passed to
                // ReflectUtils.prepare here.
                Field field = ReflectUtils.findField(clazz, param.name(), fields);
                int order = param.order();
                StringUtils.validate(param.format());
                addUnique(params,
                        new FieldInfo(param.name(),
                                clazz,
                                paramType,
                                paramTypeObj,
                                field,
                                order));
            }

            FieldInfo[] paramsArray = new FieldInfo[params.size()];
            params.toArray(paramsArray);
            FieldInfo[] paramsArray_sorted = new FieldInfo[paramsArray.length];
            System.arraycopy(paramsArray, 0, paramsArray_sorted, 0, paramsArray.length);
            Arrays.sort(paramsArray_sorted);
            // Reuses the unsorted array when sorting did not change it; the constructor repeats
            // this check after applyOrder.
            FieldInfo[] paramsArray_ordered = Arrays.equals(paramsArray, paramsArray_sorted)
                    ? paramsArray : paramsArray_sorted;

            BeanConfig beanConfig = clazz.getAnnotation(BeanConfig.class);

            return new BeanMeta(clazz,
                    null,
                    null, factoryMethod,
                    paramsArray,
                    paramsArray_ordered,
                    beanConfig);
        }


        // Plain-constructor path; constructor may still be null here only if the 0x400 bit was
        // set.
        if (constructor != null) {
            ReflectUtils.prepare(clazz, constructor, features);
        }

        for (Method method : methods) {
            String methodName = method.getName();

            // Any shorter name cannot hold "set" plus at least one character of property name.
            if (methodName.length() < 4) {
                continue;
            }

            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            Class<?> returnType = method.getReturnType();
            // Accepts setters returning void or their declaring class, so fluent setters count,
            // and requires exactly one parameter, excluding Object's methods.
            if ((returnType != Void.TYPE && returnType != method.getDeclaringClass())
                    || method.getParameterTypes().length != 1
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }

            JsonParam param = method.getAnnotation(JsonParam.class);

            if (param == null) {
                // Falls back to ReflectUtils.findAnnotation when the method itself carries no
                // JsonParam.
                param = ReflectUtils.findAnnotation(clazz, method);
            }

            String propertyName;
            int order = 0;
            if (param != null) {
                if (!param.enabled()) {
                    continue;
                }

                order = param.order();
                StringUtils.validate(param.format());

                // A named JsonParam registers the method under that name whatever its prefix, so
                // even a non-"set" method becomes a property.
                if (param.name().length() != 0) {
                    propertyName = param.name();
                    FieldInfo fieldInfo = new FieldInfo(
                            propertyName,
                            method,
                            null,
                            clazz,
                            type,
                            order,
                            param
                            , null);
                    addUnique(params, fieldInfo);
                    ReflectUtils.prepare(clazz, method, features);
                    continue;
                }
            }

            if (!methodName.startsWith("set")) {
                continue;
            }

            // The property name comes from the setter name. setName gives "name" without snake
            // case; set_name gives "name"; setfValue keeps "fValue"; setxValue, lowercase then
            // uppercase, goes through toLowerCamel("xValue"). Any other shape is skipped.
            char c3 = methodName.charAt(3);

            if (Character.isUpperCase(c3)) {
                if (!ReflectUtils.useSnakeCase) {
                    propertyName = Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
                } else {
                    propertyName = ReflectUtils.toLowerCamel(methodName.substring(3));
                }
            } else if (c3 == '_') {
                propertyName = methodName.substring(4);
            } else if (c3 == 'f') {
                propertyName = methodName.substring(3);
            } else if (methodName.length() >= 5 && Character.isUpperCase(methodName.charAt(4))) {
                propertyName = ReflectUtils.toLowerCamel(methodName.substring(3));
            } else {
                continue;
            }

            Field field = ReflectUtils.findField(clazz, propertyName, fields);
            // A boolean setter may pair with a field named with "is", so setActive(boolean) finds
            // a field isActive.
            if (field == null && method.getParameterTypes()[0] == boolean.class) {
                field = ReflectUtils.findField(clazz, "is" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1), fields);
            }

            if (field != null) {
                JsonParam fieldAnnotation = field.getAnnotation(JsonParam.class);
                // The field's JsonParam overrides the order, and when it has a name, the property
                // name too. The entry then keeps both method and field.
                if (fieldAnnotation != null) {
                    order = fieldAnnotation.order();
                    StringUtils.validate(fieldAnnotation.format());

                    if (fieldAnnotation.name().length() != 0) {
                        propertyName = fieldAnnotation.name();
                        addUnique(params, new FieldInfo(propertyName,
                                method,
                                field,
                                clazz,
                                type,
                                order,
                                param, fieldAnnotation));
                        continue;
                    }
                }
            }

            // Default case: the setter alone, carrying any unnamed method-level JsonParam and its
            // order.
            FieldInfo fieldInfo = new FieldInfo(
                    propertyName, method, null, clazz, type, order, param, null);

            addUnique(params, fieldInfo);
            ReflectUtils.prepare(clazz, method, features);
        }

        // Only public, non-static fields are taken directly, from clazz here and from each
        // superclass below.
        List<Field> defaultFields = new ArrayList<Field>(fields.length);
        for (Field field : fields) {
            if ((field.getModifiers() & Modifier.STATIC) != 0) {
                continue;
            }

            if ((field.getModifiers() & Modifier.PUBLIC) != 0) {
                defaultFields.add(field);
            }
        }

        Class<?> superClass = clazz.getSuperclass();
        // Walks superclasses up to but not including Object, so inherited public fields are
        // collected after clazz's own.
        while (superClass != null && superClass != Object.class) {
            for (Field field : superClass.getDeclaredFields()) {
                if ((field.getModifiers() & Modifier.STATIC) != 0) {
                    continue;
                }

                if ((field.getModifiers() & Modifier.PUBLIC) != 0) {
                    defaultFields.add(field);
                }
            }
            superClass = superClass.getSuperclass();
        }

        for (Field field : defaultFields) {
            String propertyName = field.getName();
            int order = 0;

            boolean exists = false;
            // Compares the field's own Java name before any JsonParam rename, so a field already
            // covered by a setter is skipped.
            for (int i = 0, size = params.size(); i < size; ++i) {
                if (params.get(i).name.equals(propertyName)) {
                    exists = true;
                }
            }
            if (exists) {
                continue;
            }

            JsonParam fieldAnnotation = field.getAnnotation(JsonParam.class);
            if (fieldAnnotation != null) {
                order = fieldAnnotation.order();
                StringUtils.validate(fieldAnnotation.format());

                if (fieldAnnotation.name().length() != 0) {
                    propertyName = fieldAnnotation.name();
                }
            }

            ReflectUtils.prepare(clazz, field, features);
            addUnique(params, new FieldInfo(propertyName, null, field, clazz, type, order, null, fieldAnnotation));
        }

        Method[] gettingMethods = clazz.getMethods();
        for (Method method : gettingMethods) {
            String methodName = method.getName();
            if (methodName.length() < 4) {
                continue;
            }

            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }

            // Only getXxx methods with no parameters and an uppercase fourth letter qualify.
            if ((!methodName.startsWith("get"))
                    || !Character.isUpperCase(methodName.charAt(3))
                    || method.getParameterTypes().length != 0) {
                continue;
            }

            Class<?> returnType = method.getReturnType();
            // Only Collection or Map getters are added, giving such properties an accessor even
            // without a setter.
            if (!Collection.class.isAssignableFrom(returnType) && !Map.class.isAssignableFrom(returnType)) {
                continue;
            }

            String propertyName;
            JsonParam fieldAnnotation = method.getAnnotation(JsonParam.class);
            if (fieldAnnotation != null && fieldAnnotation.name().length() > 0) {
                propertyName = fieldAnnotation.name();
            } else {
                // Decapitalizes after "get": getItems gives "items"; the order is always 0 here.
                propertyName = Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
            }

            FieldInfo fieldInfo = new FieldInfo(propertyName, method, null, clazz, type, 0, fieldAnnotation, null);

            addUnique(params, fieldInfo);
            ReflectUtils.prepare(clazz, method, features);
        }

        FieldInfo[] paramsArray = new FieldInfo[params.size()];
        params.toArray(paramsArray);
        FieldInfo[] paramsArray_sorted = new FieldInfo[paramsArray.length];
        System.arraycopy(paramsArray, 0, paramsArray_sorted, 0, paramsArray.length);
        Arrays.sort(paramsArray_sorted);

        BeanConfig beanConfig = clazz.getAnnotation(BeanConfig.class);

        return new BeanMeta(clazz,
                constructor,
                null,
                null,
                paramsArray,
                paramsArray_sorted,
                beanConfig);
    }

    /**
     * Returns whether the entry was added. A name clash keeps the existing entry, except that an
     * explicit newcomer can join a non-explicit one of the same name: both are then listed.
     */
    private static boolean addUnique(List<FieldInfo> params, FieldInfo fieldInfo) {
        for (int i = 0, size = params.size(); i < size; ++i) {
            FieldInfo param = params.get(i);

            if (param.name.equals(fieldInfo.name) && (!param.explicit || fieldInfo.explicit)) {
                return false;
            }
        }
        params.add(fieldInfo);
        return true;
    }

    /**
     * Returns paramsSorted unchanged when there is no config, the order list is empty, or any
     * listed name matches no property. Otherwise the listed properties come first, in the listed
     * order.
     */
    private FieldInfo[] applyOrder(FieldInfo[] params, FieldInfo[] paramsSorted) {
        if (config == null) {
            return paramsSorted;
        }

        String[] orders = config.order();
        if (orders == null || orders.length == 0) {
            return paramsSorted;
        }

        boolean hasUnknown = false;

        NORMAL:
        for (int i = 0; i < orders.length; ++i) {
            boolean found = false;
            // The labelled continue moves to the next listed name as soon as one match is found;
            // found stays false only for unknown names.
            for (int j = 0; j < paramsSorted.length; ++j) {
                if (paramsSorted[j].name.equals(orders[i])) {
                    found = true;
                    continue NORMAL;
                }
            }
            if (!found) {
                hasUnknown = true;
                break;
            }
        }

        if (hasUnknown) {
            return paramsSorted;
        }

        // Here every listed name is known. With as many names as properties, the list either
        // already matches the sorted order or fully determines the new order.
        if (orders.length == params.length) {
            boolean forward = true;
            for (int j = 0; j < orders.length; ++j) {
                if (!paramsSorted[j].name.equals(orders[j])) {
                    forward = false;
                    break;
                }
            }
            if (forward) {
                return paramsSorted;
            }

            FieldInfo[] result = new FieldInfo[paramsSorted.length];
            for (int i = 0; i < orders.length; ++i) {
                for (int j = 0; j < paramsSorted.length; ++j) {
                    if (paramsSorted[j].name.equals(orders[i])) {
                        result[i] = paramsSorted[j];
                        break;
                    }
                }
            }
            reordered = true;
            return result;
        }

        FieldInfo[] result = new FieldInfo[paramsSorted.length];
        for (int i = 0; i < orders.length; ++i) {
            for (int j = 0; j < paramsSorted.length; ++j) {
                if (paramsSorted[j].name.equals(orders[i])) {
                    result[i] = paramsSorted[j];
                    break;
                }
            }
        }

        // Unlisted properties follow in sorted order. With sorted [a, b, c] and order {"c"},
        // result[0] is c; then a and b fill slots 1 and 2, and c is skipped because sameAs finds
        // it among the filled slots.
        int nextIndex = orders.length;
        for (int i = 0; i < paramsSorted.length; ++i) {
            boolean contains = false;
            for (int j = 0; j < result.length && j < nextIndex; ++j) {
                if (result[j].sameAs(paramsSorted[i])) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                result[nextIndex++] = paramsSorted[i];
            }
        }
        reordered = true;
        return result;
    }
}
