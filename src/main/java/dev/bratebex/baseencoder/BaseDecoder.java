/*
 * Turns text from a Reader back into bytes. Each character is mapped through the encoding to its
 * index, and that index's bitBlockSize bits are appended most significant first into a byte that
 * is emitted once eight bits are full. The partial byte and its bit count are kept in fields, so a
 * read can stop mid-byte and the next read continues from there.
 */
package dev.bratebex.baseencoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.CharBuffer;

public class BaseDecoder extends InputStream {

    private static final int BUFFER_SIZE = 8192;

    private final BaseEncoding encoding;
    private final Reader in;
    private final CharBuffer buffer;
    /**
     * Per-call byte cap: the bits of a full character buffer, rounded up to whole bytes; for
     * Base64 that is 8192*6 = 49152 bits = 6144 bytes.
     */
    private final int maxBytesPerRead;

    private int bitIndex;
    private byte unfinishedByte;

    public BaseDecoder(BaseEncoding encoding, Reader in) {
        this.encoding = encoding;
        this.in = in;
        this.buffer = CharBuffer.allocate(BUFFER_SIZE);
        this.maxBytesPerRead = roundUp(BUFFER_SIZE * encoding.bitBlockSize(), 8) / 8;
        this.bitIndex = 0;
        this.unfinishedByte = 0;
    }

    @Override
    public int read() throws IOException {
        // The mask maps the signed byte to 0..255, so a 0xFF byte is not mistaken for end of
        // stream.
        byte [] singleByteBuffer = new byte[1];
        if (read(singleByteBuffer) == -1) return -1;
        return 0xff & singleByteBuffer[0];
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length > maxBytesPerRead) length = maxBytesPerRead;

        int totalBitsRequested = length * 8;
        // Bits already held in unfinishedByte count toward the request, so fewer characters are
        // read.
        int bitsLeft = totalBitsRequested - bitIndex;
        int bitsPerChar = encoding.bitBlockSize();
        // Characters needed, rounded up; for Base64, 3 bytes with 4 bits held need 20 bits, which
        // rounds to 24, so 4 chars.
        int charsToRead = roundUp(bitsLeft, bitsPerChar) / bitsPerChar;
        if (charsToRead > this.buffer.capacity()) charsToRead = this.buffer.capacity();

        // clear resets the position to 0, and the limit keeps the reader from filling more than
        // charsToRead; characters are then taken by absolute index from 0.
        this.buffer.clear();
        this.buffer.limit(charsToRead);
        int actualCharactersRead = in.read(this.buffer);

        // At end of input, leftover bits form a last byte only if one of them is set; Base64 "/w"
        // yields 0xFF, then 4 zero bits that are dropped and -1 returned.
        if (actualCharactersRead == -1) {
            int bytesRead;
            if (bitIndex > 0) {
                if (unfinishedByte != 0) {
                    buffer[offset] = unfinishedByte;
                    bytesRead = 1;
                } else {
                    bytesRead = -1;
                }
                unfinishedByte = 0;
                bitIndex = 0;
            } else {
                bytesRead = -1;
            }
            return bytesRead;
        }

        int bytesRead = 0;
        for (int i = 0; i < actualCharactersRead; i++) {
            int charIndex = encoding.index(this.buffer.get(i));
            for (int j = encoding.bitBlockSize() - 1; j >= 0; j--) {
                // Bits fill the byte from the top.
                if (getBit(charIndex, j)) unfinishedByte |= 1 << (7 - bitIndex);
                bitIndex++;
                if (bitIndex >= 8) {
                    buffer[offset + bytesRead] = unfinishedByte;
                    unfinishedByte = 0;
                    bitIndex = 0;
                    bytesRead++;
                }
            }
        }
        // A reader may hand out too few characters for a whole byte: read on instead of giving 0.
        if (bytesRead == 0 && length > 0) return read(buffer, offset, length);
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private static int roundUp(int num, int roundTo) {
        int mod = num % roundTo;
        if (mod != 0) num += roundTo - mod;
        return num;
    }

    private static boolean getBit(int v, int n) {
        return (v & (1 << n)) != 0;
    }
}
