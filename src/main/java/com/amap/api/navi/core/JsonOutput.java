package com.amap.api.navi.core;

/**
 * JSON text being written; features is a set of StringUtils masks.
 */
public final class JsonOutput {
    /**
     * Not final, so a change applies to what is written from then on.
     */
    public int features;
    private final StringBuilder text = new StringBuilder();

    public JsonOutput(int features) {
        this.features = features;
    }

    public void write(char c) {
        text.append(c);
    }

    public void write(String s) {
        text.append(s);
    }

    /**
     * Writes only the literal, with no separator.
     */
    public void writeNull() {
        text.append("null");
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
