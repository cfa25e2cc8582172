/*
 * Immutable, serializable quota entry: its direction, IN or OUT, a number kept as text, and a date
 * without a time of day.
 */
package server.protocol2.reporter;

import java.io.Serializable;
import java.time.LocalDate;

public class QuotaDataObj implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        IN, OUT
    }

    private final Type type;
    /**
     * Kept as a String, so it is returned exactly as it was given.
     */
    private final String number;
    private final LocalDate date;

    public QuotaDataObj(Type type, String number, LocalDate date) {
        this.type = type;
        this.number = number;
        this.date = date;
    }

    public Type getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public LocalDate getDate() {
        return date;
    }
}
