/*
 * Writes bytes as text. Bits are taken most significant first and packed into blocks of
 * bitBlockSize bits, and each full block is written to the Writer as the encoding's character for
 * that index. The partial block stays in fields across writes, and only close emits it, padded
 * with zero low bits; no padding characters are added.
 */
package dev.bratebex.baseencoder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public class BaseEncoder extends OutputStream {

    private final BaseEncoding encoding;
    private final Writer out;

    private int bitBlockIndex;
    private int charIndex;

    public BaseEncoder(BaseEncoding encoding, Writer out) {
        this.encoding = encoding;
        this.out = out;
        bitBlockIndex = 0;
        charIndex = 0;
    }

    @Override
    public void write(int b) throws IOException {
        consume((byte) b);
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        for (int i = 0; i < length; i++) consume(bytes[offset + i]);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // For Base64 of the single byte 0xFF, six ones give '/', and the last two bits become
        // 110000 = 48, written here as 'w'.
        if (bitBlockIndex > 0) out.write(encoding.get(charIndex));
        out.close();
    }

    private void consume(byte b) throws IOException {
        for (int bitIndex = 7; bitIndex >= 0; bitIndex--) {
            if (getBit(b, bitIndex)) charIndex |= (1 << (encoding.bitBlockSize() - bitBlockIndex - 1));
            bitBlockIndex++;
            if (bitBlockIndex >= encoding.bitBlockSize()) {
                out.write(encoding.get(charIndex));
                bitBlockIndex = 0;
                charIndex = 0;
            }
        }
    }

    private static boolean getBit(byte b, int n) {
        return (b & (1 << n)) != 0;
    }
}
