/*
 * Holds an immutable, serializable id and name pair whose toString returns the name, so the object
 * prints as its name.
 */
package server.protocol2.common;

import java.io.Serializable;

public class GSystemObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    /**
     * Private, so instances come only from getInstance.
     */
    private GSystemObj(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public static GSystemObj getInstance(long id, String name) {
        return new GSystemObj(id, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
