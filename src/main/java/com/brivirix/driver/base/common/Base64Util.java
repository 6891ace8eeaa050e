/*
 * Converts text to and from Base64 by way of its UTF-8 bytes, using Base64Encoder and
 * Base64Decoder; failures are printed and come back as null.
 */
package com.brivirix.driver.base.common;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    /**
     * A null str throws NullPointerException, because only the encoding exception is caught.
     */
    public static String encode(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = new Base64Encoder().encode(b);
        }
        return s;
    }

    /**
     * Returns null for null input and for any decoding or conversion failure.
     */
    public static String decode(String s) {
        if (s != null) {
            Base64Decoder decoder = new Base64Decoder();
            try {
                byte[] b = decoder.decodeString(s);
                return new String(b, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
