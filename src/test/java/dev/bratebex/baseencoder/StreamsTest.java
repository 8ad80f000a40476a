/*
 * Checks that BaseEncoder turns the bytes written to it into symbols on a wrapped Writer, and that
 * BaseDecoder turns symbols from a wrapped Reader back into bytes. In each test the wrapped
 * stream's close only sets a flag, which shows that closing the encoder or decoder closes what it
 * wraps.
 */
package dev.bratebex.baseencoder;

import org.junit.jupiter.api.Test;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.*;

class StreamsTest {

    @Test
    void encoderWritesToAnyWriterAndFinishesOnClose() throws IOException {
        boolean[] closed = {false};
        StringWriter writer = new StringWriter() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        BaseEncoder encoder = new BaseEncoder(BaseEncoding.BASE64, writer);
        encoder.write(0xff);
        encoder.write(new byte[] {0x00, 0x10});
        // Offset 2 and length 1 write only the 0xff.
        encoder.write(new byte[] {9, 9, (byte) 0xff, 9}, 2, 1);
        encoder.flush();
        // The four bytes ff 00 10 ff are 32 bits, so five 6-bit symbols are complete; flush writes
        // them and holds the last 2 bits.
        assertEquals("/wAQ/", writer.toString());
        assertFalse(closed[0]);
        encoder.close();
        // On close the held bits 11 are filled to 110000, which is symbol 48, w.
        assertEquals("/wAQ/w", writer.toString());
        assertTrue(closed[0]);
    }

    @Test
    void decoderReadsFromAnyReader() throws IOException {
        boolean[] closed = {false};
        // Hands out one character per call, as a pipe or a socket may.
        Reader reader = new FilterReader(new StringReader("ff0102030405")) {
            @Override
            public int read(char[] chars, int offset, int length) throws IOException {
                return super.read(chars, offset, Math.min(length, 1));
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        };
        BaseDecoder decoder = new BaseDecoder(BaseEncoding.BASE16, reader);
        assertEquals(255, decoder.read());
        assertEquals(1, decoder.read());
        byte[] bytes = new byte[4];
        // The decoder may return fewer bytes than asked for, here one, so callers must loop on the
        // count.
        assertEquals(1, decoder.read(bytes));
        assertEquals(1, decoder.read(bytes, 2, 2));
        // Only indexes 0 and 2 were written; the rest keep their zeros.
        assertArrayEquals(new byte[] {2, 0, 3, 0}, bytes);
        assertEquals(4, decoder.read());
        assertEquals(5, decoder.read());
        // At the end both forms of read return -1.
        assertEquals(-1, decoder.read());
        assertEquals(-1, decoder.read(bytes, 0, 4));
        decoder.close();
        assertTrue(closed[0]);
    }
}
