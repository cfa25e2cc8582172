/*
 * Gives the text shown for one element of type T.
 */
package client.component.suggestion;

public interface ElementToStringConverter<T> {
    String stringValue(T value);
}
