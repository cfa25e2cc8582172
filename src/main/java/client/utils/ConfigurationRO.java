/*
 * Loads key/value properties once from a stream, decoding it as UTF-8 and closing it, and then
 * answers lookups. getProperty returns null for an absent key.
 */
package client.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only properties loaded as UTF-8 from a stream, which is closed after loading.
 */
public class ConfigurationRO {
    private final Properties properties = new Properties();

    public ConfigurationRO(@NotNull InputStream in) throws IOException {
        // The reader is closed even when loading fails, and the IOException reaches the caller.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
    }

    @Nullable
    public String getProperty(@NotNull String key) {
        return properties.getProperty(key);
    }
}
