/*
 * Immutable, serializable id and name of a city, printing as its name; RVenue holds a city id.
 */
package server.protocol2.reporter;

import java.io.Serializable;

public class RCity implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    public RCity(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
