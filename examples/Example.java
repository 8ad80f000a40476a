/*
 * Runs the command-line words through the library twice. Joined into one string, they are
 * BASE64-encoded and decoded back as text. As a String array, they pass through lambdas that write
 * and read the array with Java object streams, and are encoded in BASE32. Both lambdas must use
 * one format, because the deserializer reads what the serializer wrote.
 */
import dev.bratebex.baseencoder.BaseEncoding;
import dev.bratebex.baseencoder.compatibility.TypedDeserializer;
import dev.bratebex.baseencoder.compatibility.TypedSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Encodes the text given on the command line, decodes it back, and does the same with the words
 * as one object, serialized by Java's own object streams.
 */
public class Example {

    public static void main(String[] args) {
        String text = String.join(" ", args);
        String encoded = BaseEncoding.BASE64.encode(text);
        System.out.println("BASE64:  " + encoded);
        System.out.println("decoded: " + BaseEncoding.BASE64.decodeString(encoded));

        TypedSerializer<String[]> serializer = (words, out) -> {
            ObjectOutputStream objects = new ObjectOutputStream(out);
            objects.writeObject(words);
            // Flushing pushes the object stream's buffered bytes into out; without it they could
            // stay buffered and the encoding would come out short.
            objects.flush();
        };
        TypedDeserializer<String[]> deserializer = in -> {
            try {
                return (String[]) new ObjectInputStream(in).readObject();
            } catch (ClassNotFoundException e) {
                // TypedDeserializer may throw only IOException, so a missing class is wrapped in
                // one.
                throw new IOException(e);
            }
        };
        String encodedWords = BaseEncoding.BASE32.encode(args, serializer);
        System.out.println("words as an object in BASE32: " + encodedWords);
        String[] words = BaseEncoding.BASE32.decodeObject(encodedWords, deserializer);
        System.out.println("decoded: " + words.length + " words: " + String.join(", ", words));
    }
}
