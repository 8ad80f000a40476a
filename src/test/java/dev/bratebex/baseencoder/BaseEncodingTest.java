/*
 * Checks the built-in encodings against fixed outputs and by round trips. Encoding reads bytes
 * most significant bit first and gives one symbol per bit block. It fills the last block with zero
 * bits and adds no padding characters, and decoding drops those fill bits again. String overloads
 * go through a charset, the platform default when none is given. Object overloads pass the bytes
 * through the caller's serializer or deserializer, and a failed read surfaces as a
 * RuntimeException caused by an IOException.
 */
package dev.bratebex.baseencoder;

import dev.bratebex.baseencoder.compatibility.Deserializer;
import dev.bratebex.baseencoder.compatibility.Serializer;
import dev.bratebex.baseencoder.compatibility.TypedDeserializer;
import dev.bratebex.baseencoder.compatibility.TypedSerializer;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import static dev.bratebex.baseencoder.BaseEncoding.*;
import static org.junit.jupiter.api.Assertions.*;

class BaseEncodingTest {

    private static final BaseEncoding[] BUILT_IN = {BASE64, BASE64_WEB, BASE32, BASE16, BASE8, BASE2};

    @Test
    void encodesBytesMostSignificantBitFirstWithZeroFill() {
        // Thirteen bytes are 104 bits: seventeen full 6-bit blocks plus 2 bits filled out to one
        // more symbol, so 18 characters and no padding.
        assertEquals("SGVsbG8sIFdvcmxkIQ", BASE64.encode("Hello, World!".getBytes(StandardCharsets.US_ASCII)));
        // 0xfb 0xff is 111110 111111 1111, filled to 111100, giving symbols 62, 63 and 60; the two
        // alphabets differ only at 62 and 63.
        assertEquals("+/8", BASE64.encode(new byte[] {(byte) 0xfb, (byte) 0xff}));
        assertEquals("-_8", BASE64_WEB.encode(new byte[] {(byte) 0xfb, (byte) 0xff}));
        // 0xff splits into 11111 and 111, filled to 11100, giving symbols 31 and 28.
        assertEquals("52", BASE32.encode(new byte[] {(byte) 0xff}));
        assertEquals("ff01", BASE16.encode(new byte[] {(byte) 0xff, 0x01}));
        // 0xff is 111 111 11, filled to 110, giving 7, 7 and 6.
        assertEquals("776", BASE8.encode(new byte[] {(byte) 0xff}));
        assertEquals("1000000000000001", BASE2.encode(new byte[] {(byte) 0x80, 0x01}));
        assertEquals("", BASE64.encode(new byte[0]));
    }

    @Test
    void encodesStringsInTheirCharset() {
        String text = "Grüße, €";
        assertEquals(BASE64.encode(text.getBytes(StandardCharsets.UTF_16)), BASE64.encode(text, StandardCharsets.UTF_16));
        // Without a charset the encoder must match getBytes(), which uses the platform default.
        assertEquals(BASE32.encode(text.getBytes()), BASE32.encode(text));
    }

    @Test
    void decodesBytesOfAnyLengthDroppingFillBits() {
        assertArrayEquals(new byte[] {(byte) 0xff, 0x01}, BASE16.decodeBytes("ff01"));
        // A fixed seed makes a failure repeat with the same bytes.
        Random random = new Random(7);
        for (BaseEncoding encoding : BUILT_IN) {
            // 20000 bytes take several reads of the decoder, whose reads are capped.
            for (int length : new int[] {0, 1, 2, 3, 4, 5, 20000}) {
                byte[] bytes = new byte[length];
                random.nextBytes(bytes);
                assertArrayEquals(bytes, encoding.decodeBytes(encoding.encode(bytes)));
            }
        }
    }

    @Test
    void decodesStringsOfAnyLengthInTheirCharset() {
        assertEquals("Hello, World!", BASE64.decodeString("SGVsbG8sIFdvcmxkIQ"));
        assertEquals("Grüße", BASE8.decodeString(BASE8.encode("Grüße", StandardCharsets.UTF_16), StandardCharsets.UTF_16));
        // Long enough for several decoder reads, with characters of 2, 3 and 4 bytes across their edges.
        StringBuilder text = new StringBuilder("a");
        for (int i = 0; i < 3000; i++) text.append(i % 3 == 0 ? "é" : i % 3 == 1 ? "€" : "\uD83D\uDE00");
        String longText = text.toString();
        for (BaseEncoding encoding : BUILT_IN) {
            assertEquals(longText, encoding.decodeString(encoding.encode(longText, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            assertEquals(longText, encoding.decodeString(encoding.encode(longText)));
        }
    }

    private static final Serializer<String> PREFIXED_SERIALIZER =
            (prefix, object, out) -> new DataOutputStream(out).writeUTF(prefix + object);
    /**
     * An anonymous class is needed because deserialize is a generic method, which a lambda cannot
     * implement.
     */
    private static final Deserializer<String> PREFIXED_DESERIALIZER = new Deserializer<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T deserialize(String prefix, InputStream in) throws IOException {
            return (T) new DataInputStream(in).readUTF().substring(prefix.length());
        }
    };
    private static final TypedSerializer<Integer> INT_SERIALIZER = (i, out) -> new DataOutputStream(out).writeInt(i);
    private static final TypedDeserializer<Integer> INT_DESERIALIZER = in -> new DataInputStream(in).readInt();

    @Test
    void encodesObjectsThroughTheCallersSerializer() {
        // writeUTF writes the length 3 as two bytes, then x, 4 and 2.
        assertEquals(BASE16.encode(new byte[] {0, 3, 'x', '4', '2'}), BASE16.encode("x", 42, PREFIXED_SERIALIZER));
        // -255 as a big-endian int is ff ff ff 01.
        assertEquals("ffffff01", BASE16.encode(-255, INT_SERIALIZER));
    }

    @Test
    void decodesObjectsThroughTheCallersDeserializer() {
        String decoded = BASE32.decodeObject("x", BASE32.encode("x", 42, PREFIXED_SERIALIZER), PREFIXED_DESERIALIZER);
        assertEquals("42", decoded);
        assertEquals(-255, BASE32.decodeObject(BASE32.encode(-255, INT_SERIALIZER), INT_DESERIALIZER));
        // "ff" decodes to one byte, and readInt needs four, so it hits end of stream with an
        // EOFException.
        RuntimeException e = assertThrows(RuntimeException.class, () -> BASE16.decodeObject("ff", INT_DESERIALIZER));
        assertInstanceOf(IOException.class, e.getCause());
    }
}
