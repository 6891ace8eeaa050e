/*
 * A template for decoders that turn characters read from a stream into bytes, atom by atom and
 * line by line. decodeBuffer runs the prefix hook once. For each line it then calls getLineLength,
 * the decodeAtom calls and decodeLineSuffix, until decodeAtom throws EndOfStreamException and the
 * suffix hook runs. Subclasses must supply a decodeAtom that throws at end of input; the default
 * throws at once, so the output stays empty.
 */
package com.brivirix.driver.base.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamDecoder {

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    /**
     * Fills buf from offset with up to len bytes; returns -1 if the stream ends before any byte,
     * otherwise the count read.
     */
    protected int readBytes(InputStream is, byte[] buf, int offset, int len) throws IOException {
        int i;

        for (i = 0; i < len; i++) {
            int c = is.read();

            if (c == -1) {
                return (i == 0) ? -1 : i;
            }

            buf[i + offset] = (byte) c;
        }

        return len;
    }

    protected void decodeBufferPrefix(PushbackInputStream pbStream, OutputStream stream) {
    }

    protected void decodeBufferSuffix(PushbackInputStream pbStream, OutputStream stream) {
    }

    protected int getLineLength(PushbackInputStream pbStream, OutputStream stream) {
        return bytesPerLine();
    }

    protected void decodeLineSuffix(PushbackInputStream pbStream, OutputStream stream) {
    }

    protected void decodeAtom(PushbackInputStream pbStream, OutputStream stream, int readBytes) throws IOException {
        throw new EndOfStreamException();
    }

    public void decodeBuffer(InputStream inStream, OutputStream outStream) throws IOException {
        int j;
        int offset = 0;
        PushbackInputStream pbStream = new PushbackInputStream(inStream);
        decodeBufferPrefix(pbStream, outStream);

        try {
            while (true) {
                int lineLen = getLineLength(pbStream, outStream);

                // Full atoms are decoded while one more still fits strictly inside the line, and
                // the last atom is full or short. With 4-byte atoms, lineLen 10 gives atoms of 4,
                // 4 and 2, and lineLen 8 gives two full atoms.
                for (j = 0; j + bytesPerAtom() < lineLen; j += bytesPerAtom()) {
                    decodeAtom(pbStream, outStream, bytesPerAtom());
                    offset += this.bytesPerAtom();
                }

                if (j + bytesPerAtom() == lineLen) {
                    decodeAtom(pbStream, outStream, bytesPerAtom());
                    offset += this.bytesPerAtom();
                } else {
                    decodeAtom(pbStream, outStream, lineLen - j);
                }

                decodeLineSuffix(pbStream, outStream);
            }
        } catch (EndOfStreamException e) {
            decodeBufferSuffix(pbStream, outStream);
        }
    }

    public byte[] decodeString(String aString) throws IOException {
        byte[] data = new byte[0];
        byte[] buf = new byte[aString.length()];

        // This deprecated getBytes keeps only the low eight bits of each char.
        aString.getBytes(0, aString.length(), buf, 0);

        InputStream is = new ByteArrayInputStream(buf);
        OutputStream os = new ByteArrayOutputStream();
        decodeBuffer(is, os);
        data = ((ByteArrayOutputStream) os).toByteArray();

        return data;
    }

}
