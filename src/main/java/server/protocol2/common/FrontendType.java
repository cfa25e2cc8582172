/*
 * Pairs an id with a name for a frontend type, fixed at construction; RFrontend carries one.
 */
package server.protocol2.common;

import java.io.Serializable;

public class FrontendType implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;

    public FrontendType(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
