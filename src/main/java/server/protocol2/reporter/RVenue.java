/*
 * Immutable, serializable venue that holds the id of its city. It prints as its name, and RAction
 * collects venue ids in a set.
 */
package server.protocol2.reporter;

import java.io.Serializable;

public class RVenue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long cityId;
    private final String name;

    public RVenue(long id, long cityId, String name) {
        this.id = id;
        this.cityId = cityId;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public long getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
