/*
 * Serializable ticket in an order: the event it is for, its category, an optional seat location,
 * its base price and total price, and a holder status. Only the holder status can change, through
 * setHolderStatus. OrderObj keeps tickets in its ticket and seat lists. In the round-trip test, a
 * ticket's status reads REFUNDED after a refund.
 */
package server.protocol2.reporter;

import java.io.Serializable;
import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

public class TicketObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * SOLD or REFUNDED. The REFUND_TICKETS reply in the round-trip test maps a ticket id to
     * REFUNDED.
     */
    public enum HolderStatus {
        SOLD, REFUNDED
    }

    private final long id;
    private final RActionEvent actionEvent;
    private final String category;
    /**
     * Null when the ticket has no seat location.
     */
    @Nullable
    private final SeatLocationObj seatLocation;
    private final BigDecimal price;
    /**
     * Passed in as computed by the caller; the constructor does not derive it from price.
     */
    private final BigDecimal totalPrice;
    /**
     * Not final, so setHolderStatus can change it in place.
     */
    private HolderStatus holderStatus;

    public TicketObj(long id, RActionEvent actionEvent, String category, @Nullable SeatLocationObj seatLocation,
                     BigDecimal price, BigDecimal totalPrice, HolderStatus holderStatus) {
        this.id = id;
        this.actionEvent = actionEvent;
        this.category = category;
        this.seatLocation = seatLocation;
        this.price = price;
        this.totalPrice = totalPrice;
        this.holderStatus = holderStatus;
    }

    public long getId() {
        return id;
    }

    public RActionEvent getActionEvent() {
        return actionEvent;
    }

    public String getCategory() {
        return category;
    }

    @Nullable
    public SeatLocationObj getSeatLocation() {
        return seatLocation;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * The price with the charge added and the discount taken off: what the buyer paid.
     */
    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public HolderStatus getHolderStatus() {
        return holderStatus;
    }

    public void setHolderStatus(HolderStatus holderStatus) {
        this.holderStatus = holderStatus;
    }
}
