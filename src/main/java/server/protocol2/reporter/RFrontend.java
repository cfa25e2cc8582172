/*
 * Serializable frontend with its own id, an agent id, a name and a FrontendType. Its getters
 * return only the name and the id as decimal text.
 */
package server.protocol2.reporter;

import java.io.Serializable;

import server.protocol2.common.FrontendType;

public class RFrontend implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long agentId;
    private final String name;
    private final FrontendType type;

    public RFrontend(long id, long agentId, String name, FrontendType type) {
        this.id = id;
        this.agentId = agentId;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * Uses Long.toString, so an id of 42 gives "42", and a negative id keeps its minus sign.
     */
    public String getIdStr() {
        return Long.toString(id);
    }
}
