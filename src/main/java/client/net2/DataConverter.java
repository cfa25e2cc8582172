package client.net2;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the objects of a command into bytes and back.
 */
public interface DataConverter {
    /**
     * Any exception from either direction ends the command as an error in NetCommand.
     */
    @NotNull
    byte[] serialize(Object obj) throws Exception;

    <T> T deserialize(@NotNull byte[] data, @NotNull Class<T> type) throws Exception;
}
