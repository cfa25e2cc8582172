/*
 * Immutable, serializable set of report flags under a name. The three flags are expired, allowed
 * and deficient. Each is fixed at construction and read through its is-getter, and the class has
 * no setters, so a changed flag means building a new object.
 */
package server.protocol2.reporter;

import java.io.Serializable;

public class ReportParamsObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final boolean expired;
    private final boolean allowed;
    private final boolean deficient;

    public ReportParamsObj(String name, boolean expired, boolean allowed, boolean deficient) {
        this.name = name;
        this.expired = expired;
        this.allowed = allowed;
        this.deficient = deficient;
    }

    public String getName() {
        return name;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isDeficient() {
        return deficient;
    }
}
