package client.time;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the text of the last format call, reused while the same formatter instance is passed.
 * Not thread-safe: meant for the EDT.
 */
public class CachedZonedDateTime implements CachedTemporalAccessor {
    private final ZonedDateTime dateTime;
    private DateTimeFormatter formatter;
    private String text;

    public CachedZonedDateTime(@NotNull ZonedDateTime dateTime) {
        this.dateTime = dateTime;
    }

    @NotNull
    @Override
    public String format(@NotNull DateTimeFormatter formatter) {
        // Compared by identity: a new formatter instance, such as one from withZone, forces a
        // fresh format.
        if (formatter != this.formatter) {
            text = formatter.format(dateTime);
            this.formatter = formatter;
        }
        return text;
    }

    /**
     * The ISO text, by which a table sorts the column.
     */
    @Override
    public String toString() {
        return dateTime.toString();
    }
}
