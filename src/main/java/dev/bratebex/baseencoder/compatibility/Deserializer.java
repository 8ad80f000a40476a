package dev.bratebex.baseencoder.compatibility;

import java.io.IOException;
import java.io.InputStream;

/**
 * A caller's deserialization that needs type information, such as a schema or a class.
 */
public interface Deserializer<IMPL> {

    <T> T deserialize(IMPL typeInformation, InputStream in) throws IOException;
}
