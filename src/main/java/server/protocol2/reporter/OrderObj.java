/*
 * Serializable snapshot of an order for the reporter. It holds when the order was made and when it
 * expires, its status, its agent, frontend and user, its payment method and acquiring, contact
 * data, bank payment data and money totals. The constructor takes every scalar value at once. The
 * ticket, seat and gateway-order lists start empty and are filled afterwards through their
 * getters, which return the live lists. After construction, only status, email and emailSent can
 * change, through their setters. The currency is stored as its code and rebuilt as a Currency on
 * each read.
 */
package server.protocol2.reporter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import server.protocol2.common.AcquiringObj;
import server.protocol2.common.PaymentMethodObj;

/**
 * An order as the reporter shows it. The sums cover all of its tickets; the filtered sums only the
 * tickets that match the request's filter.
 */
public class OrderObj implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The order's state. Together with email and emailSent it is one of the few fields not fixed
     * at construction; setStatus replaces it.
     */
    public enum Status {
        NEW, PROCESSING, PROCESSING_GATEWAY, PAID, CANCELLING_GATEWAY, CANCELLED
    }

    /**
     * The user who made the order.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;

        private final long id;

        public User(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    private final long id;
    private final ZonedDateTime date;
    private final boolean longReservation;
    private final ZonedDateTime expiration;
    /**
     * Null when the order has no processing time.
     */
    @Nullable
    private final ZonedDateTime processing;
    /**
     * Stored as the currency code taken from the Currency given to the constructor, and turned
     * back into a Currency by getCurrency on each call.
     */
    private final String currencyCode;
    /**
     * Not final, so setStatus can change it in place.
     */
    private Status status;
    private final RAgent agent;
    private final RFrontend frontend;
    private final User user;
    private final PaymentMethodObj paymentMethod;
    private final AcquiringObj acquiring;
    /**
     * The four sums are passed in as the caller computed them; the constructor does not check that
     * totalSum agrees with sum, discount and charge. In the round-trip test, an order with two
     * tickets has totalSum 3300.00.
     */
    private final BigDecimal sum;
    private final BigDecimal discount;
    private final BigDecimal charge;
    private final BigDecimal totalSum;
    private final int ticketQuantity;
    /**
     * Counterparts of the sums above for the filtered tickets only. In the same test order,
     * filteredTotalSum is 1800.00 for the one ticket the filter kept, out of two.
     */
    private final BigDecimal filteredSum;
    private final BigDecimal filteredDiscount;
    private final BigDecimal filteredCharge;
    private final BigDecimal filteredTotalSum;
    private final int filteredTicketQuantity;
    /**
     * Not final, so setEmail can replace it after construction.
     */
    @Nullable
    private String email;
    /**
     * A boxed Boolean, so it can be null as well as true or false; setEmailSent changes it.
     */
    @Nullable
    private Boolean emailSent;
    @Nullable
    private final String phone;
    @Nullable
    private final String fullName;
    /**
     * All payment fields may be null, and each is returned unchanged by its getter.
     */
    @Nullable
    private final String paymentBankId;
    @Nullable
    private final String paymentBankStatus;
    @Nullable
    private final String paymentBankMessage;
    @Nullable
    private final String paymentRRN;
    @Nullable
    private final String paymentCardPAN;
    @Nullable
    private final String paymentCardBank;
    /**
     * The two ticket lists both hold TicketObj and start empty; callers add to them through
     * getTicketList and getSeatList, because the class has no add method.
     */
    private final ArrayList<TicketObj> ticketList = new ArrayList<>();
    private final ArrayList<TicketObj> seatList = new ArrayList<>();
    /**
     * Starts empty and is filled through getGatewayOrderList.
     */
    private final ArrayList<GatewayOrderObj> gatewayOrderList = new ArrayList<>();

    /**
     * currency must not be null, because its code is read right away; every other reference is
     * stored as given.
     */
    public OrderObj(long id, ZonedDateTime date, boolean longReservation, ZonedDateTime expiration,
                    @Nullable ZonedDateTime processing, Currency currency, Status status, RAgent agent,
                    RFrontend frontend, User user, PaymentMethodObj paymentMethod, AcquiringObj acquiring,
                    BigDecimal sum, BigDecimal discount, BigDecimal charge, BigDecimal totalSum,
                    int ticketQuantity, BigDecimal filteredSum, BigDecimal filteredDiscount,
                    BigDecimal filteredCharge, BigDecimal filteredTotalSum, int filteredTicketQuantity,
                    @Nullable String email, @Nullable Boolean emailSent, @Nullable String phone,
                    @Nullable String fullName, @Nullable String paymentBankId,
                    @Nullable String paymentBankStatus, @Nullable String paymentBankMessage,
                    @Nullable String paymentRRN, @Nullable String paymentCardPAN,
                    @Nullable String paymentCardBank) {
        this.id = id;
        this.date = date;
        this.longReservation = longReservation;
        this.expiration = expiration;
        this.processing = processing;
        // Only the code is kept, not the Currency instance.
        this.currencyCode = currency.getCurrencyCode();
        this.status = status;
        this.agent = agent;
        this.frontend = frontend;
        this.user = user;
        this.paymentMethod = paymentMethod;
        this.acquiring = acquiring;
        this.sum = sum;
        this.discount = discount;
        this.charge = charge;
        this.totalSum = totalSum;
        this.ticketQuantity = ticketQuantity;
        this.filteredSum = filteredSum;
        this.filteredDiscount = filteredDiscount;
        this.filteredCharge = filteredCharge;
        this.filteredTotalSum = filteredTotalSum;
        this.filteredTicketQuantity = filteredTicketQuantity;
        this.email = email;
        this.emailSent = emailSent;
        this.phone = phone;
        this.fullName = fullName;
        this.paymentBankId = paymentBankId;
        this.paymentBankStatus = paymentBankStatus;
        this.paymentBankMessage = paymentBankMessage;
        this.paymentRRN = paymentRRN;
        this.paymentCardPAN = paymentCardPAN;
        this.paymentCardBank = paymentCardBank;
    }

    public long getId() {
        return id;
    }

    public ZonedDateTime getDate() {
        return date;
    }

    public boolean isLongReservation() {
        return longReservation;
    }

    public ZonedDateTime getExpiration() {
        return expiration;
    }

    @Nullable
    public ZonedDateTime getProcessing() {
        return processing;
    }

    public Currency getCurrency() {
        // Currency.getInstance throws IllegalArgumentException for an unknown code, but this code
        // always comes from a Currency passed to the constructor.
        return Currency.getInstance(currencyCode);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public RAgent getAgent() {
        return agent;
    }

    public RFrontend getFrontend() {
        return frontend;
    }

    public User getUser() {
        return user;
    }

    public PaymentMethodObj getPaymentMethod() {
        return paymentMethod;
    }

    public AcquiringObj getAcquiring() {
        return acquiring;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getCharge() {
        return charge;
    }

    public BigDecimal getTotalSum() {
        return totalSum;
    }

    public int getTicketQuantity() {
        return ticketQuantity;
    }

    public BigDecimal getFilteredSum() {
        return filteredSum;
    }

    public BigDecimal getFilteredDiscount() {
        return filteredDiscount;
    }

    public BigDecimal getFilteredCharge() {
        return filteredCharge;
    }

    public BigDecimal getFilteredTotalSum() {
        return filteredTotalSum;
    }

    public int getFilteredTicketQuantity() {
        return filteredTicketQuantity;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * Replaces the stored email; the order keeps no record of the earlier value.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Nullable
    public Boolean getEmailSent() {
        return emailSent;
    }

    public void setEmailSent(Boolean emailSent) {
        this.emailSent = emailSent;
    }

    @Nullable
    public String getPhone() {
        return phone;
    }

    @Nullable
    public String getFullName() {
        return fullName;
    }

    @Nullable
    public String getPaymentBankId() {
        return paymentBankId;
    }

    @Nullable
    public String getPaymentBankStatus() {
        return paymentBankStatus;
    }

    @Nullable
    public String getPaymentBankMessage() {
        return paymentBankMessage;
    }

    @Nullable
    public String getPaymentRRN() {
        return paymentRRN;
    }

    @Nullable
    public String getPaymentCardPAN() {
        return paymentCardPAN;
    }

    @Nullable
    public String getPaymentCardBank() {
        return paymentCardBank;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this order.
     */
    public List<TicketObj> getTicketList() {
        return ticketList;
    }

    /**
     * Returns the live list; the round-trip test reads a seat's holder status from here.
     */
    public List<TicketObj> getSeatList() {
        return seatList;
    }

    /**
     * Returns the live list, so the gateway orders are added through it.
     */
    public List<GatewayOrderObj> getGatewayOrderList() {
        return gatewayOrderList;
    }
}
