/*
 * Gson adapter that writes a ZonedDateTime as a JSON string and reads it back, using one formatter
 * for both directions, so the read and write formats always match.
 */
package client.reporter.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;

/**
 * Сериализация и десериализация даты в зоне в JSON-строку.
 * 
 * @see com.google.gson.Gson Gson
 * @see java.time.ZonedDateTime
 */
public class ZonedDateTimeTypeAdapter extends TypeAdapter<ZonedDateTime> {  
    @NotNull
    private final DateTimeFormatter formatter;
    
    public ZonedDateTimeTypeAdapter() {
        // ISO_OFFSET_DATE_TIME writes only the offset, not a region zone id, so a value read back
        // carries a plain offset as its zone.
        this(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
    
    public ZonedDateTimeTypeAdapter(@NotNull DateTimeFormatter formatter) {
        this.formatter = formatter;
    }
    
    @Override
    public void write(JsonWriter out, ZonedDateTime date) throws IOException {
        // Null dates become JSON null, and read turns JSON null back into null.
        if(date == null) {
            out.nullValue();
        } else {
            out.value(formatter.format(date));
        }
    }
    
    @Override
    public ZonedDateTime read(JsonReader in) throws IOException {
        switch (in.peek()) {
            case NULL:
                in.nextNull();
                return null;
            default:
                // Any non-null token is read as a string. Text that does not fit the formatter
                // makes ZonedDateTime.parse throw DateTimeParseException.
                final String date = in.nextString();
                return ZonedDateTime.parse(date, formatter);
        }
    }
}
