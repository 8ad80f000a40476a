package dev.bratebex.baseencoder.compatibility;

import java.io.IOException;
import java.io.InputStream;

/**
 * A caller's deserialization for objects of one type.
 */
public interface TypedDeserializer<T> {

    T deserialize(InputStream in) throws IOException;
}
