package com.amap.api.navi.core;

import java.math.BigDecimal;

/**
 * Splits a JSON text into the tokens the number codec reads: numbers, strings, null and commas.
 */
public final class JsonLexer {
    public static final int LITERAL_INT = 2;
    public static final int LITERAL_FLOAT = 3;
    public static final int LITERAL_STRING = 4;
    public static final int NULL = 8;
    public static final int COMMA = 16;
    public static final int EOF = 20;

    private final String text;
    private int pos;
    private int token;
    private int start;
    private int end;

    public JsonLexer(String text) {
        this.text = text;
        // Reads the first token at once, so token() holds from the start.
        nextToken(0);
    }

    public int token() {
        return token;
    }

    /** The text of the current number token. */
    public String numberText() {
        return text.substring(start, end);
    }

    public BigDecimal decimalValue() {
        return new BigDecimal(numberText());
    }

    /** The content of the current string token; escapes are not decoded. */
    String stringValue() {
        // Drops the surrounding quotes: "ab" with its quotes gives ab.
        return text.substring(start + 1, end - 1);
    }

    /** Moves to the next token. expect names the token the caller looks for next; any is read. */
    public void nextToken(int expect) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        start = pos;
        if (pos == text.length()) {
            token = EOF;
        } else if (text.charAt(pos) == ',') {
            pos++;
            token = COMMA;
        } else if (text.startsWith("null", pos)) {
            pos += 4;
            token = NULL;
        } else if (text.charAt(pos) == '"') {
            int close = text.indexOf('"', pos + 1);
            if (close < 0) {
                throw new JsonException("unclosed string at " + pos);
            }
            pos = close + 1;
            token = LITERAL_STRING;
        } else {
            // The token stays an int unless '.', 'e' or 'E' appears: "12" is an int, while "1.5"
            // and "1e3" are floats.
            token = LITERAL_INT;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                if (".eE".indexOf(text.charAt(pos)) >= 0) {
                    token = LITERAL_FLOAT;
                }
                pos++;
            }
            // No number character was taken. The error names the character and its offset.
            if (pos == start) {
                throw new JsonException("unexpected '" + text.charAt(pos) + "' at " + pos);
            }
        }
        end = pos;
    }
}
