package dev.bratebex.baseencoder.compatibility;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A caller's serialization for objects of one type.
 */
public interface TypedSerializer<T> {

    void serialize(T object, OutputStream out) throws IOException;
}
