package com.brivirix.driver.base.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 2045 alphabet) over StreamEncoder: 3 bytes an atom, 57 bytes (76 characters) a line.
 */
public class Base64Encoder extends StreamEncoder {

    /**
     * Each character's position is its 6-bit value; Base64Decoder looks values up here too.
     */
    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    @Override
    protected int bytesPerLine() {
        return 57;
    }

    @Override
    protected void encodeAtom(OutputStream outputStream, byte[] buffer, int offset, int length) throws IOException {
        // & 0xff reads each byte unsigned; without it a negative byte would fill the upper bits
        // with ones.
        int bits = (buffer[offset] & 0xff) << 16;
        if (length > 1) bits |= (buffer[offset + 1] & 0xff) << 8;
        if (length > 2) bits |= buffer[offset + 2] & 0xff;
        // i <= length: one byte gives two characters, two bytes three, three bytes four. 0x41
        // alone gives QQ==.
        for (int i = 0; i < 4; i++) {
            // a short atom is padded with '=' for each byte it lacks
            outputStream.write(i <= length ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : '=');
        }
    }
}
