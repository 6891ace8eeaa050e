package com.amap.api.navi.core;

/**
 * A JSON text being read, token by token through its lexer.
 */
public final class JsonParseContext {
    public final JsonLexer lexer;

    public JsonParseContext(String text) {
        // The lexer reads the first token at once, so parseValue can start straight away.
        lexer = new JsonLexer(text);
    }

    /**
     * Reads the current scalar and moves past it: null gives null, a string its text. Numbers are
     * read by their deserializers, so any other token is an error here.
     */
    public Object parseValue() {
        Object value;
        if (lexer.token() == JsonLexer.NULL) {
            value = null;
        } else if (lexer.token() == JsonLexer.LITERAL_STRING) {
            value = lexer.stringValue();
        } else {
            throw new JsonException("unexpected token " + lexer.token());
        }
        // Moves past the value, whatever follows. A comma becomes its own token.
        lexer.nextToken(JsonLexer.COMMA);
        return value;
    }
}
