/*
 * Describes an alphabet whose size is a power of two, where each character carries bitBlockSize
 * bits. String and object conversions are built on it by wrapping a StringWriter in BaseEncoder or
 * a StringReader in BaseDecoder. The constants are SimpleBaseEncoding instances for common
 * alphabets, and each helper turns an IOException into an unchecked RuntimeException.
 */
package dev.bratebex.baseencoder;

import dev.bratebex.baseencoder.compatibility.Deserializer;
import dev.bratebex.baseencoder.compatibility.Serializer;
import dev.bratebex.baseencoder.compatibility.TypedDeserializer;
import dev.bratebex.baseencoder.compatibility.TypedSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

public interface BaseEncoding {
    BaseEncoding BASE64 = new SimpleBaseEncoding(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
    BaseEncoding BASE64_WEB = new SimpleBaseEncoding(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    BaseEncoding BASE32 = new SimpleBaseEncoding("abcdefghijklmnopqrstuvwxyz012345");
    BaseEncoding BASE16 = new SimpleBaseEncoding("0123456789abcdef");
    BaseEncoding BASE8 = new SimpleBaseEncoding("01234567");
    BaseEncoding BASE2 = new SimpleBaseEncoding("01");

    /**
     * Bits each character stands for, i.e. log2 of the alphabet size; 6 for the 64-character
     * alphabets.
     */
    int bitBlockSize();

    /**
     * Character for an index in 0 to 2^bitBlockSize - 1.
     */
    char get(int index);

    /**
     * Inverse of get: the position of the character in the alphabet.
     */
    int index(char c);

    default <IMPL> String encode(IMPL typeInformation, Object object, Serializer<IMPL> serializer) {
        try (StringWriter writer = new StringWriter()) {
            // The inner try closes the encoder before toString is called, because only close
            // writes the trailing partial block; reading the writer inside that try could lose the
            // last character.
            try (OutputStream out = new BaseEncoder(this, writer)) {
                serializer.serialize(typeInformation, object, out);
            }
            writer.flush();
            return  writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    default <T> String encode(T object, TypedSerializer<T> serializer) {
        try (StringWriter writer = new StringWriter()) {
            // Same nesting as above, so the final partial block is written before the text is
            // taken.
            try (OutputStream out = new BaseEncoder(this, writer)) {
                serializer.serialize(object, out);
            }
            writer.flush();
            return  writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    default String encode(String s) {
        // getBytes() without a charset uses the platform default, so non-ASCII text can encode
        // differently between machines.
        return encode(s.getBytes());
    }

    default String encode(String s, Charset charset) {
        return encode(s.getBytes(charset));
    }

    default String encode(byte[] bytes) {
        try (StringWriter writer = new StringWriter()) {
            // For BASE16, {0x1F} gives "1f": each byte fills exactly two 4-bit blocks, so close
            // has nothing left to write.
            try (OutputStream out = new BaseEncoder(this, writer)) {
                out.write(bytes);
            }
            writer.flush();
            return writer.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    default <T, IMPL> T decodeObject(IMPL typeInformation, String encodedObject, Deserializer<IMPL> deserializer) {
        // The deserializer reads straight from the decoder; try-with-resources closes the decoder
        // and its reader even if deserialization throws.
        try (InputStream in = new BaseDecoder(this, new StringReader(encodedObject))) {
            return deserializer.deserialize(typeInformation, in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    default <T> T decodeObject(String encodedObject, TypedDeserializer<T> deserializer) {
        try (InputStream in = new BaseDecoder(this, new StringReader(encodedObject))) {
            return deserializer.deserialize(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    default String decodeString(String s) {
        // The bytes are gathered first: a character's bytes may straddle two reads.
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try (InputStream in = new BaseDecoder(this, new StringReader(s))) {
            byte [] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                result.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Bytes are turned into text with the platform default charset.
        return result.toString();
    }

    default String decodeString(String s, Charset charset) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try (InputStream in = new BaseDecoder(this, new StringReader(s))) {
            byte [] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                result.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // All collected bytes are decoded at once with the given charset.
        return result.toString(charset);
    }

    default byte [] decodeBytes(String s) {
        try (InputStream in = new BaseDecoder(this, new StringReader(s));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte [] buffer = new byte[8192];
            int bytesRead;
            // The loop ends when the decoder returns -1, which comes only after any last partial
            // byte with a set bit has been delivered.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
