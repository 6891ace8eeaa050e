/*
 * Converts JSON numbers to and from BigDecimal or BigInteger through one shared instance. When
 * reading, an integer literal is rebuilt from its exact text and a float literal comes from the
 * lexer's decimal value. Any other token is parsed as a general value and converted through
 * ReflectUtils. When writing, null becomes 0 or null depending on the output's feature mask.
 */
package com.amap.api.navi.core;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

public final class BigDecimalCodec implements ValueDeserializer, ValueSerializer {
	public final static BigDecimalCodec INSTANCE = new BigDecimalCodec();

	private BigDecimalCodec() {
	}

	@Override
	public <T> T deserialize(JsonParseContext parser, Type clazz, Object fieldName) {
		JsonLexer lexer = parser.lexer;
		int token = lexer.token();
		// 2: integer literal, 16: comma expected next
		if (token == JsonLexer.LITERAL_INT) {
			String val = lexer.numberText();
			lexer.nextToken(JsonLexer.COMMA);

			if (clazz == BigInteger.class) {
				return (T) (new BigInteger(val));
			}

			return (T) (new BigDecimal(val));
		}

		// 3: floating-point literal
		if(token == JsonLexer.LITERAL_FLOAT){
			BigDecimal bigdecimalVal = lexer.decimalValue();

			lexer.nextToken(JsonLexer.COMMA);
			if(clazz == BigInteger.class){
				// For a BigInteger target, a fractional literal is truncated toward zero, so 2.75
				// gives 2.
				return (T) bigdecimalVal.toBigInteger();
			}
			
			return (T)bigdecimalVal;
		}

		{
			// Covers tokens such as strings or null; a null parse result returns null before any
			// conversion.
			Object value = parser.parseValue();
			if (value == null) {
				return null;
			}

			if (clazz == BigInteger.class) {
				return (T) ReflectUtils.toBigInteger(value);
			}

			return (T) ReflectUtils.toBigDecimal(value);
		}
	}
	
	@Override
	public void write(JsonSerializerContext serializer, Object object,
			Object fieldName, Type fieldType) {
		JsonOutput out = serializer.out;

		if (object == null) {
			if ((out.features & StringUtils.WriteNullNumberAsZero.mask) != 0) {
				out.write('0');
			} else {
				out.writeNull();
			}
			return;
		}

		if (object instanceof BigInteger) {
			out.write(object.toString());
		} else {
			BigDecimal val = (BigDecimal) object;
			out.write(val.toString());

			// With WriteClassName on, a whole-number BigDecimal written for a field not declared
			// BigDecimal gets a trailing dot, so 12 is written as "12.". A value with scale 2 such
			// as 12.50 is left unchanged.
			if ((out.features & StringUtils.WriteClassName.mask) != 0
					&& (fieldType != BigDecimal.class && val.scale() == 0)) {
				out.write('.');
			}
		}
	}
}
