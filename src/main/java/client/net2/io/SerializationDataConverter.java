/*
 * Converts with Java object streams. serialize writes one object into a byte array, and
 * deserialize reads one object back and casts it to the given type.
 */
package client.net2.io;

import client.net2.DataConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Standard Java serialization.
 */
public class SerializationDataConverter implements DataConverter {
    @NotNull
    @Override
    public byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray flushes its buffered bytes into the array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        return bytes.toByteArray();
    }

    @Override
    public <T> T deserialize(@NotNull byte[] data, @NotNull Class<T> type) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // An object of another class throws ClassCastException here.
            return type.cast(in.readObject());
        }
    }
}
