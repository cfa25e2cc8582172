/*
 * Serializable action of an organizer, with its kind, its name and the organizer's name. A sellEnd
 * flag can be changed after construction. The ids of related cities and venues are kept in two
 * sets that callers fill after construction.
 */
package server.protocol2.reporter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import server.protocol2.common.KindObj;

public class RAction implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long organizerId;
    private final String organizerName;
    private final KindObj kind;
    private final String name;
    /**
     * Starts false, the default for a boolean field, until setSellEnd changes it.
     */
    private boolean sellEnd;
    /**
     * HashSet, so an id added twice is kept once.
     */
    private final HashSet<Long> cityIdSet = new HashSet<>();
    private final HashSet<Long> venueIdSet = new HashSet<>();

    public RAction(long id, long organizerId, String organizerName, KindObj kind, String name) {
        this.id = id;
        this.organizerId = organizerId;
        this.organizerName = organizerName;
        this.kind = kind;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public long getOrganizerId() {
        return organizerId;
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public String getName() {
        return name;
    }

    public boolean isSellEnd() {
        return sellEnd;
    }

    public void setSellEnd(boolean sellEnd) {
        this.sellEnd = sellEnd;
    }

    /**
     * Returns the live set, not a copy, so ids are added through this getter.
     */
    public Set<Long> getCityIdSet() {
        return cityIdSet;
    }

    /**
     * Returns the live set, so venue ids are added through this getter.
     */
    public Set<Long> getVenueIdSet() {
        return venueIdSet;
    }
}
