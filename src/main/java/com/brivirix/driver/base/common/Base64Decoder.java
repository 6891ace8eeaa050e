/*
 * Decodes Base64 text one four-character atom at a time. It turns each character into six bits,
 * drops trailing '=' padding, and writes one byte fewer than the characters that are left.
 */
package com.brivirix.driver.base.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 over StreamDecoder: 4 characters an atom; line breaks between atoms are skipped.
 */
public class Base64Decoder extends StreamDecoder {

    private final byte[] atom = new byte[4];

    @Override
    protected int bytesPerAtom() {
        return 4;
    }

    @Override
    protected int bytesPerLine() {
        return 72;
    }

    @Override
    protected void decodeAtom(PushbackInputStream pbStream, OutputStream stream, int readBytes) throws IOException {
        int c;
        // Line breaks are skipped only before an atom's first character. End of input at that
        // point ends the stream.
        do {
            c = pbStream.read();
            if (c == -1) {
                throw new EndOfStreamException();
            }
        } while (c == '\n' || c == '\r');
        atom[0] = (byte) c;
        int rest = readBytes(pbStream, atom, 1, readBytes - 1);
        int length = rest == -1 ? 1 : rest + 1;
        while (length > 0 && atom[length - 1] == '=') {
            length--;
        }
        // With a single character left there are only six bits, too few for one byte.
        if (length < 2) {
            throw new CodecException("Base64Decoder: incomplete atom");
        }
        int bits = 0;
        for (int i = 0; i < 4; i++) {
            bits = (bits << 6) | (i < length ? valueOf(atom[i]) : 0);
        }
        // The number of bytes written is one less than the characters kept. For example, three
        // characters give bytes from shifts 16 and 8, which is two bytes.
        for (int i = 0; i < length - 1; i++) {
            stream.write((bits >> (16 - 8 * i)) & 0xff);
        }
    }

    private static int valueOf(byte c) throws CodecException {
        // An '=' that is not at the end fails here, as does any byte missing from the alphabet.
        for (int i = 0; i < Base64Encoder.ALPHABET.length; i++) {
            if (Base64Encoder.ALPHABET[i] == c) {
                return i;
            }
        }
        throw new CodecException("Base64Decoder: bad character " + (char) c);
    }
}
