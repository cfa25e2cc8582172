/*
 * Immutable, serializable location of a seat, given as sector, row and number, all kept as text.
 * TicketObj holds one of these, or null when a ticket has no seat location.
 */
package server.protocol2.reporter;

import java.io.Serializable;

public class SeatLocationObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sector;
    private final String row;
    private final String number;

    public SeatLocationObj(String sector, String row, String number) {
        this.sector = sector;
        this.row = row;
        this.number = number;
    }

    public String getSector() {
        return sector;
    }

    public String getRow() {
        return row;
    }

    public String getNumber() {
        return number;
    }
}
