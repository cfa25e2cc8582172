package client.time;

import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * A date-time value that may keep its formatted text.
 */
public interface CachedTemporalAccessor {
    /**
     * Returns the value formatted by formatter, possibly reusing text formatted earlier.
     */
    @NotNull
    String format(@NotNull DateTimeFormatter formatter);
}
