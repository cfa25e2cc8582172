/*
 * Holds an immutable, serializable record of an acquiring setup that belongs to an organizer. Its
 * display text, from getFullName and toString, joins the name and the bank name.
 */
package server.protocol2.common;

import java.io.Serializable;

public class AcquiringObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final long organizerId;
    private final String name;
    private final String bankName;
    private final int type;
    private final String description;

    /**
     * Private, so instances come only from getInstance.
     */
    private AcquiringObj(long id, long organizerId, String name, String bankName, int type, String description) {
        this.id = id;
        this.organizerId = organizerId;
        this.name = name;
        this.bankName = bankName;
        this.type = type;
        this.description = description;
    }

    public static AcquiringObj getInstance(long id, long organizerId, String name, String bankName, int type, String description) {
        return new AcquiringObj(id, organizerId, name, bankName, type, description);
    }

    /**
     * The name, followed by the bank's name in brackets when there is one.
     */
    public String getFullName() {
        // For example, name "A" with bankName "B" gives "A (B)", and an empty bankName gives just
        // "A".
        return bankName.isEmpty() ? name : name + " (" + bankName + ")";
    }

    @Override
    public String toString() {
        // Delegates so that printing the object shows the same text as getFullName.
        return getFullName();
    }
}
