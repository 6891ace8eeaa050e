/*
 * A template for encoders that turn bytes into text line by line, with each line cut into atoms
 * written by the subclass's encodeAtom. encodeBufferPrefix must run first, because it creates
 * printStream, to which the default encodeLineSuffix writes a line separator. encode and
 * encodeBuffer both read input in chunks of bytesPerLine. They differ only in line endings and in
 * the charset used for their String results.
 */
package com.brivirix.driver.base.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class StreamEncoder {

    /**
     * Set by encodeBufferPrefix; a subclass that overrides that hook must still set it if
     * encodeLineSuffix is left as is.
     */
    protected PrintStream printStream;

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected abstract void encodeAtom(OutputStream outputStream, byte[] buffer, int offset, int length) throws IOException;

    protected void encodeBufferPrefix(OutputStream outputStream) {
        printStream = new PrintStream(outputStream);
    }

    protected void encodeBufferSuffix(OutputStream outputStream) {
    }

    protected void encodeLinePrefix(OutputStream aStream, int length) {
    }

    protected void encodeLineSuffix(OutputStream outputStream) {
        printStream.println();
    }

    /**
     * Fills the buffer until it is full or the stream ends; returns the number of bytes stored,
     * which is 0 at end of input.
     */
    protected int readBytes(InputStream inputStream, byte[] buffer) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            int j = inputStream.read();
            if (j == -1) return i;
            else buffer[i] = (byte) j;
        }
        return buffer.length;
    }

    public String encode(byte[] aBuffer) {
        ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream bufferInputStream = new ByteArrayInputStream(aBuffer);

        try {
            encode(bufferInputStream, bufferOutputStream);
            // The output is read back as ISO-8859-1, one char per byte.
            return bufferOutputStream.toString("8859_1");
        } catch (Exception exception) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encode(InputStream inputStream, OutputStream outputStream) throws IOException {
        int j;
        byte[] buffer = new byte[bytesPerLine()];
        encodeBufferPrefix(outputStream);

        while (true) {
            j = readBytes(inputStream, buffer);

            if (j == 0) break;

            encodeLinePrefix(outputStream, j);

            int k, l;
            for (k = 0; k < j; k += bytesPerAtom()) {
                l = (k + bytesPerAtom() <= j) ? bytesPerAtom() : (j - k);
                encodeAtom(outputStream, buffer, k, l);
            }

            // A short line is the last one and gets no line suffix. With 6-byte lines and 3-byte
            // atoms, 8 input bytes give a full line with a suffix, then a 2-byte line without one.
            if (j < bytesPerLine()) break;

            encodeLineSuffix(outputStream);
        }

        encodeBufferSuffix(outputStream);
    }

    public String encodeBuffer(byte[] aBuffer) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(aBuffer);
        try {
            encodeBuffer(inputStream, outputStream);
        } catch (Exception exception) {
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        // Converted with the platform default charset, unlike encode.
        return (outputStream.toString());
    }

    public void encodeBuffer(InputStream inputStream, OutputStream outputStream) throws IOException {
        int j;
        int i;
        byte[] buffer = new byte[bytesPerLine()];
        encodeBufferPrefix(outputStream);

        do {
            j = 0;
            j = readBytes(inputStream, buffer);
            if (j == 0) break;
            encodeLinePrefix(outputStream, j);
            for (i = 0; i < j; i += bytesPerAtom()) {
                if (i + bytesPerAtom() <= j) {
                    encodeAtom(outputStream, buffer, i, bytesPerAtom());
                } else {
                    encodeAtom(outputStream, buffer, i, j - i);
                }

            }
            // Every line, including a short last one, ends with a line suffix, so the same 8 bytes
            // give two suffixes. Input that is an exact multiple of the line size stops on the
            // following empty read.
            encodeLineSuffix(outputStream);
        } while (j >= bytesPerLine());

        encodeBufferSuffix(outputStream);
    }
}
