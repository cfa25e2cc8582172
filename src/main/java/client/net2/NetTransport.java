package client.net2;

import java.net.URI;
import java.util.Map;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Sends request bytes and hands back the answer's bytes.
 */
public interface NetTransport {
    /**
     * Posts {@code body} to {@code uri} without blocking. The callback later gets either the
     * answer's body or the failure; the other argument is null.
     */
    void post(@NotNull URI uri, @NotNull Map<String, String> headers, @NotNull byte[] body, long timeoutMillis,
              @NotNull BiConsumer<byte[], Throwable> callback);
}
