/*
 * Tests how BeanMeta.create finds the way to build a class and the properties to fill. The cases
 * are a no-argument constructor plus fields and accessors, a constructor or static factory marked
 * @JsonCreator with @JsonParam names, and the failure when neither is usable. The second argument
 * is a flag mask, and 0x400 skips the constructor search.
 */
package com.amap.api.navi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BeanMetaTest {
    /**
     * Names listed in order come first in sortedParams; the rest follow, here name and then price.
     */
    @BeanConfig(order = {"tags"})
    public static class Station {
        public String name;
        // A private field, yet price still appears in sortedParams, next to its public setter.
        private int price;

        public void setPrice(int price) {
            this.price = price;
        }

        public List<String> getTags() {
            return null;
        }
    }

    public static class Point {
        /**
         * params keeps the declared order (y, x). sortedParams puts x, which has no order given,
         * ahead of y, which has order 1.
         */
        @JsonCreator
        public Point(@JsonParam(name = "y", order = 1) int y, @JsonParam(name = "x") int x) {
        }
    }

    public static class Card {
        /**
         * The class offers only this package-private constructor besides the annotated factory,
         * and the test expects the factory "of" to be picked.
         */
        Card(String number) {
        }

        @JsonCreator
        public static Card of(@JsonParam(name = "number") String number) {
            return new Card(number);
        }
    }

    public static class Order {
        public Order(int id) {
        }

        public void setId(int id) {
        }
    }

    /**
     * Gathers each FieldInfo's name in array order, so the result can be compared with a plain
     * list.
     */
    private static List<String> names(FieldInfo[] params) {
        List<String> names = new ArrayList<String>();
        for (FieldInfo param : params) {
            names.add(param.name);
        }
        return names;
    }

    @Test
    public void findsConstructorAndPropertiesInConfiguredOrder() throws Exception {
        BeanMeta meta = BeanMeta.create(Station.class, 0, Station.class);

        assertEquals(Station.class.getDeclaredConstructor(), meta.constructor);
        assertEquals(Arrays.asList("tags", "name", "price"), names(meta.sortedParams));
    }

    @Test
    public void usesCreatorConstructorOrFactory() {
        BeanMeta point = BeanMeta.create(Point.class, 0, Point.class);
        BeanMeta card = BeanMeta.create(Card.class, 0, Card.class);

        assertEquals(Point.class, point.annotatedConstructor.getDeclaringClass());
        assertEquals(Arrays.asList("y", "x"), names(point.params));
        assertEquals(Arrays.asList("x", "y"), names(point.sortedParams));
        assertEquals("of", card.factoryMethod.getName());
        assertEquals(Arrays.asList("number"), names(card.params));
    }

    @Test
    public void flag400SkipsConstructorLookup() {
        BeanMeta meta = BeanMeta.create(Order.class, 0x400, Order.class);

        assertNull(meta.constructor);
        assertEquals(Arrays.asList("id"), names(meta.params));
    }

    @Test(expected = JsonException.class)
    public void noUsableConstructorThrows() {
        BeanMeta.create(Order.class, 0, Order.class);
    }
}
