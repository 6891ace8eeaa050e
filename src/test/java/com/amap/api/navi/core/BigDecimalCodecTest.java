/*
 * Tests BigDecimalCodec reading big numbers from JSON text and writing them under feature masks.
 * read parses a whole string with no field name. write renders one value as field "f" into a
 * JsonOutput and returns its text.
 */
package com.amap.api.navi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;

public class BigDecimalCodecTest {
    private static Object read(String json, Type type) {
        return BigDecimalCodec.INSTANCE.deserialize(new JsonParseContext(json), type, null);
    }

    private static String write(Object value, Type fieldType, int features) {
        JsonOutput out = new JsonOutput(features);
        BigDecimalCodec.INSTANCE.write(new JsonSerializerContext(out), value, "f", fieldType);
        return out.toString();
    }

    @Test
    public void readsAndWritesBigNumbers() {
        // After reading 12.90 the lexer stands on the comma, so the codec takes only the number.
        // The scale of 12.90 is kept, and BigDecimal equals compares scale.
        JsonParseContext in = new JsonParseContext("12.90, 1");
        assertEquals(new BigDecimal("12.90"), BigDecimalCodec.INSTANCE.deserialize(in, BigDecimal.class, null));
        assertEquals(JsonLexer.COMMA, in.lexer.token());
        assertEquals(new BigInteger("12345678901234567890"), read("12345678901234567890", BigInteger.class));
        // A decimal read as BigInteger is cut toward zero: -12.9 gives -12.
        assertEquals(BigInteger.valueOf(-12), read("-12.9", BigInteger.class));
        // A number inside quotes is read as well.
        assertEquals(new BigDecimal("7.5"), read("\"7.5\"", BigDecimal.class));

        int className = StringUtils.WriteClassName.mask;
        assertEquals("12345678901234567890", write(new BigInteger("12345678901234567890"), Object.class, className));
        // With WriteClassName and a declared type of Object, a BigDecimal with no fraction gets a
        // trailing dot, so 5 becomes "5.". Declared as BigDecimal it stays "5", and the BigInteger
        // above gets no dot.
        assertEquals("5.", write(new BigDecimal("5"), Object.class, className));
        assertEquals("5", write(new BigDecimal("5"), BigDecimal.class, className));
    }

    @Test
    public void nullNumberWithAndWithoutZeroFeature() {
        assertNull(read("null", BigDecimal.class));
        assertEquals("null", write(null, BigDecimal.class, 0));
        // WriteNullNumberAsZero writes a null number as 0; without it, null is written.
        assertEquals("0", write(null, BigDecimal.class, StringUtils.WriteNullNumberAsZero.mask));
    }
}
