/*
 * Describes a gateway with its organizer and an optional system and acquiring value. Both optional
 * values are kept as plain Object and appear in text only through their own toString. getFullName
 * builds the short display text, getFullNameWithOrganizer puts the organizer name in front of it,
 * and toString uses the short form.
 */
package server.protocol2.common;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class GatewayObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long organizerId;
    private final String name;
    private final String organizerName;
    /**
     * May be null, and then getFullName leaves out the bracket.
     */
    @Nullable
    private final Object system;
    @Nullable
    private final Object acquiring;

    private GatewayObj(long id, long organizerId, String name, String organizerName, @Nullable Object system, @Nullable Object acquiring) {
        this.id = id;
        this.organizerId = organizerId;
        this.name = name;
        this.organizerName = organizerName;
        this.system = system;
        this.acquiring = acquiring;
    }

    public static GatewayObj getInstance(long id, long organizerId, String name, String organizerName, @Nullable Object system, @Nullable Object acquiring) {
        return new GatewayObj(id, organizerId, name, organizerName, system, acquiring);
    }

    public long getId() {
        return id;
    }

    /**
     * The name, followed by the system in brackets when the gateway has one.
     */
    public String getFullName() {
        // For example, name "G" with a system that prints as "S" gives "G (S)", and a null system
        // gives "G".
        return system == null ? name : name + " (" + system + ")";
    }

    /**
     * The full name after the organizer's name, for users who see several organizers.
     */
    public String getFullNameWithOrganizer() {
        // Continuing the example, organizerName "O" gives "O: G (S)", and an empty organizerName
        // gives "G (S)".
        return organizerName.isEmpty() ? getFullName() : organizerName + ": " + getFullName();
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
