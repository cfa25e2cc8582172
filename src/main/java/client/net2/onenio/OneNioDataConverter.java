package client.net2.onenio;

import client.net2.DataConverter;

import java.io.IOException;

import one.nio.serial.Serializer;

import org.jetbrains.annotations.NotNull;

/**
 * one-nio serialization. The bytes carry the class descriptions, so a peer that has not seen
 * the classes yet can read them.
 */
public class OneNioDataConverter implements DataConverter {
    @NotNull
    @Override
    public byte[] serialize(Object obj) throws IOException {
        return Serializer.persist(obj);
    }

    @Override
    public <T> T deserialize(@NotNull byte[] data, @NotNull Class<T> type) throws IOException, ClassNotFoundException {
        // type.cast throws ClassCastException when the bytes hold another class.
        return type.cast(Serializer.deserialize(data));
    }
}
