package client.reporter.component.renderer;

import client.reporter.Env;
import client.time.CachedTemporalAccessor;

import java.time.LocalDateTime;
import java.time.ZonedDateTime;

import org.jdesktop.swingx.renderer.StringValue;

/**
 * Читабельное отображение даты и времени.
 * 
 * @see client.time.CachedTemporalAccessor CachedTemporalAccessor
 * @see java.time.format.DateTimeFormatter DateTimeFormatter
 * 
 * @see Env#zonedDateTimeFormatter Поле Env#zonedDateTimeFormatter
 * @see Env#passDateTimeFormatter Поле Env#passDateTimeFormatter
 * @see Env#eventDateTimeFormatter Поле Env#eventDateTimeFormatter
 */
public class DateTimeStringValues {
    /**
     * Отрисовка значения типа {@link ZonedDateTime}.
     */
    public static final StringValue ZONED_DATE_TIME = (Object value) -> {
        // Если значение не задано
        if (value == null) {
            // Null becomes an empty cell instead of the text "null".
            return "";
        } 
        // Используем встроенный механизм кеширования
        else if (value instanceof CachedTemporalAccessor) {
            // CachedTemporalAccessor is checked before the plain date types, so its own format
            // method is used.
            return ((CachedTemporalAccessor) value).format(Env.zonedDateTimeFormatter);
        }
        // Если значение - непосредственно
        // дата в зоне
        else if (value instanceof ZonedDateTime) {
            return Env.zonedDateTimeFormatter.format(
                (ZonedDateTime) value);
        } else {
            // Values of any other type fall back to toString rather than failing.
            return value.toString();
        }
    };

    /**
     * Отрисовка значения типа {@link LocalDateTime}.
     */
    public static final StringValue EVENT_DATE_TIME = (Object value) -> {
        // Если значение не задано
        if (value == null) {
            return "";
        } 
        // Используем встроенный механизм кеширования
        else if (value instanceof CachedTemporalAccessor) {
            // Same order as ZONED_DATE_TIME, but with the event formatter.
            return ((CachedTemporalAccessor) value).format(Env.eventDateTimeFormatter);
        }
        // Если значение - непосредственно
        // локальные дата и время
        else if (value instanceof LocalDateTime) {
            return Env.eventDateTimeFormatter.format(
                (LocalDateTime) value);
        } else {
            // A ZonedDateTime is not handled here and falls through to toString.
            return value.toString();
        }
    };

    /**
     * Отрисовка значения типа {@link LocalDateTime}.
     */
    public static final StringValue PASS_DATE_TIME = (Object value) -> {
        // Если значение не задано
        if (value == null) {
            return "";
        }
        // Используем встроенный механизм кеширования
        else if (value instanceof CachedTemporalAccessor) {
            // Same order again, using the pass formatter.
            return ((CachedTemporalAccessor) value).format(Env.passDateTimeFormatter);
        }
        // Если значение - непосредственно
        // локальные дата и время
        else if (value instanceof LocalDateTime) {
            return Env.passDateTimeFormatter.format(
                (LocalDateTime) value);
        } else {
            return value.toString();
        }
    };

    /**
     * Holds constants only and is never instantiated.
     */
    private DateTimeStringValues() {
        // no impl
    }
}
