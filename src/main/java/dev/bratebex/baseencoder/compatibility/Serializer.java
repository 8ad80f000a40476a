package dev.bratebex.baseencoder.compatibility;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A caller's serialization that needs type information, such as a schema or a class.
 */
public interface Serializer<IMPL> {

    void serialize(IMPL typeInformation, Object object, OutputStream out) throws IOException;
}
