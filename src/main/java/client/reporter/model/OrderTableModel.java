/*
 * Backs a Swing JTable of orders: setData turns a list of OrderObj into a cached grid of display
 * values, with one row per order plus a trailing summary row. It also keeps the list itself so
 * that row indexes map back to orders. While building rows it sums paid orders per currency into
 * OrdersTotal objects and writes those totals into the summary row. The getters read from the
 * cached grid or the kept list, and the set methods change a matching order in place and refresh
 * only its cells. The column indexes written in setData must follow the order of columnNames and
 * columnClasses.
 */
package client.reporter.model;

import client.reporter.Env;
import client.time.CachedZonedDateTime;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.UserType;
import server.protocol2.common.GatewayObj;
import server.protocol2.common.PaymentMethodObj;
import server.protocol2.reporter.GatewayOrderObj;
import server.protocol2.reporter.OrderObj;
import server.protocol2.reporter.TicketObj;

import static client.reporter.Env.bundle;
import static client.reporter.model.Total.getTotalCurrency;
import static client.reporter.model.Total.getTotalValue;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptyMap;
import static java.util.Comparator.comparing;

public class OrderTableModel extends AbstractTableModel {

    /**
     * Headers come from the resource bundle; entry k is the header of column k, so this array,
     * columnClasses and the indexes written in setData must stay in step, with 33 columns each.
     */
    private static final String[] columnNames = new String[]{
            bundle.getString("OrderTableModel.column.0"),
            bundle.getString("OrderTableModel.column.1"),
            bundle.getString("OrderTableModel.column.2"),
            bundle.getString("OrderTableModel.column.3"),
            bundle.getString("OrderTableModel.column.4"),
            bundle.getString("OrderTableModel.column.5"),
            bundle.getString("OrderTableModel.column.6"),
            bundle.getString("OrderTableModel.column.7"),
            bundle.getString("OrderTableModel.column.8"),
            bundle.getString("OrderTableModel.column.9"),
            bundle.getString("OrderTableModel.column.10"),
            bundle.getString("OrderTableModel.column.11"),
            bundle.getString("OrderTableModel.column.12"),
            bundle.getString("OrderTableModel.column.13"),
            bundle.getString("OrderTableModel.column.14"),
            bundle.getString("OrderTableModel.column.15"),
            bundle.getString("OrderTableModel.column.16"),
            bundle.getString("OrderTableModel.column.17"),
            bundle.getString("OrderTableModel.column.18"),
            bundle.getString("OrderTableModel.column.19"),
            bundle.getString("OrderTableModel.column.20"),
            bundle.getString("OrderTableModel.column.21"),
            bundle.getString("OrderTableModel.column.22"),
            bundle.getString("OrderTableModel.column.23"),
            bundle.getString("OrderTableModel.column.24"),
            bundle.getString("OrderTableModel.column.25"),
            bundle.getString("OrderTableModel.column.26"),
            bundle.getString("OrderTableModel.column.27"),
            bundle.getString("OrderTableModel.column.28"),
            bundle.getString("OrderTableModel.column.29"),
            bundle.getString("OrderTableModel.column.30"),
            bundle.getString("OrderTableModel.column.31"),
            bundle.getString("OrderTableModel.column.32")
    };

    /**
     * Declared type per column, which JTable uses to choose renderers and sorters; each entry must
     * match what setData puts in that column for order rows.
     */
    private static final Class<?>[] columnClasses = new Class<?>[]{
            Long.class,
            CachedZonedDateTime.class,
            String.class,
            CachedZonedDateTime.class,
            CachedZonedDateTime.class,
            Currency.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            Integer.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            BigDecimal.class,
            Integer.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            Long.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class
    };

    /**
     * Prefix for the order count shown in the summary row; the trailing space separates it from
     * the number.
     */
    private static final String summary = bundle.getString("Common.tableModel.summaryRow") + ' ';
    /**
     * Formats the order count with the default locale's grouping, so 1234 may show as 1,234.
     */
    private static final NumberFormat intFormat = NumberFormat.getIntegerInstance();
    private static final String longReservationTrue = bundle.getString("OrderTableModel.text.longReservationTrue");
    private static final String longReservationFalse = bundle.getString("OrderTableModel.text.longReservationFalse");
    private static final String emailSentTrue = bundle.getString("OrderTableModel.text.emailSentTrue");
    private static final String emailSentFalse = bundle.getString("OrderTableModel.text.emailSentFalse");
    private static final String NEW = bundle.getString("OrderTableModel.status.NEW");
    private static final String PROCESSING = bundle.getString("OrderTableModel.status.PROCESSING");
    private static final String PROCESSING_GATEWAY = bundle.getString("OrderTableModel.status.PROCESSING_GATEWAY");
    private static final String PAID = bundle.getString("OrderTableModel.status.PAID");
    private static final String CANCELLING_GATEWAY = bundle.getString("OrderTableModel.status.CANCELLING_GATEWAY");
    private static final String CANCELLED = bundle.getString("OrderTableModel.status.CANCELLED");

    /**
     * Column indexes that setOrderStatus and setOrderEmail update in place; they must match the
     * positions used in setData.
     */
    private static final int indexStatus = 16;
    private static final int indexEmail = 21;
    private static final int indexEmailSent = 22;

    /**
     * Cached cell values, rebuilt as a whole by setData; while there are no orders it holds no
     * rows, not even the summary row.
     */
    @NotNull
    private Object[][] data = new Object[0][0];
    /**
     * The same list object last passed to setData; row i of data belongs to element i, and index
     * size() is the summary row.
     */
    @NotNull
    private List<OrderObj> orderList = emptyList();
    /**
     * Paid-order totals by currency from the last setData; its size tells isMultiCurrency whether
     * more than one currency was paid.
     */
    @NotNull
    private Map<Currency, OrdersTotal> totalMap = emptyMap();

    /**
     * Maps each status to its localized text; a status without a case here throws
     * IllegalStateException, so a new OrderObj.Status value needs its own case and bundle key.
     */
    @NotNull
    public static String getStatus(@NotNull OrderObj.Status status) {
        switch (status) {
            case NEW:
                return NEW;
            case PROCESSING:
                return PROCESSING;
            case PROCESSING_GATEWAY:
                return PROCESSING_GATEWAY;
            case PAID:
                return PAID;
            case CANCELLING_GATEWAY:
                return CANCELLING_GATEWAY;
            case CANCELLED:
                return CANCELLED;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnClasses[columnIndex];
    }

    /**
     * Counts the summary row whenever there are orders, giving orderList.size() + 1 in that case
     * and 0 otherwise.
     */
    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data[rowIndex][columnIndex];
    }

    /**
     * Every cell, including the summary row, reports as editable; setValueAt is not overridden, so
     * AbstractTableModel's empty version drops any edited value and data stays unchanged.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * Builds the whole grid in a local buffer and only then swaps it into data and fires
     * fireTableDataChanged, so listeners never see a half-filled grid from this method. Totals
     * include only PAID orders, while the summary count covers every order.
     */
    public void setData(@NotNull List<OrderObj> orderList) {
        this.orderList = orderList;

        // One extra row holds the summary; for example, 3 orders give 4 rows, with rows 0 to 2 for
        // orders and row 3 for the totals.
        Object[][] buffer = new Object[orderList.size() + 1][columnNames.length];
        // Keyed by currency code, so totals come out in alphabetical code order (EUR before USD);
        // this fixes the order in which multi-currency cells are folded together.
        Map<Currency, OrdersTotal> totalMap = new TreeMap<>(comparing(Currency::getCurrencyCode));
        // Operator and agent users see gateway names with their organizer; every other user type
        // sees the plain full name.
        boolean showGatewayOrganizer = Env.user.getUserType() == UserType.OPERATOR || Env.user.getUserType() == UserType.AGENT;

        for (int i = 0; i < orderList.size(); ++i) {
            OrderObj element = orderList.get(i);

            // Only paid orders add to the totals; each currency gets a fresh zeroed OrdersTotal
            // the first time it is seen.
            if (element.getStatus() == OrderObj.Status.PAID) {
                //noinspection ConstantConditions
                OrdersTotal total = totalMap.computeIfAbsent(element.getCurrency(), k -> new OrdersTotal());
                ++total.orders;
                total.sum = total.sum.add(element.getSum());
                total.filteredSum = total.filteredSum.add(element.getFilteredSum());
                total.discount = total.discount.add(element.getDiscount());
                total.filteredDiscount = total.filteredDiscount.add(element.getFilteredDiscount());
                total.charge = total.charge.add(element.getCharge());
                total.filteredCharge = total.filteredCharge.add(element.getFilteredCharge());
                total.totalSum = total.totalSum.add(element.getTotalSum());
                total.filteredTotalSum = total.filteredTotalSum.add(element.getFilteredTotalSum());
                total.ticketQuantity += element.getTicketQuantity();
                total.filteredTicketQuantity += element.getFilteredTicketQuantity();
            }

            buffer[i][0] = element.getId();
            buffer[i][1] = new CachedZonedDateTime(element.getDate());
            buffer[i][2] = element.isLongReservation() ? longReservationTrue : longReservationFalse;
            buffer[i][3] = new CachedZonedDateTime(element.getExpiration());
            // Processing time may be absent, which leaves this cell null.
            buffer[i][4] = element.getProcessing() != null ? new CachedZonedDateTime(element.getProcessing()) : null;
            buffer[i][5] = element.getCurrency();
            buffer[i][6] = element.getSum();
            buffer[i][7] = element.getDiscount();
            buffer[i][8] = element.getCharge();
            buffer[i][9] = element.getTotalSum();
            buffer[i][10] = element.getTicketQuantity();
            buffer[i][11] = element.getFilteredSum();
            buffer[i][12] = element.getFilteredDiscount();
            buffer[i][13] = element.getFilteredCharge();
            buffer[i][14] = element.getFilteredTotalSum();
            buffer[i][15] = element.getFilteredTicketQuantity();
            buffer[i][indexStatus] = getStatus(element.getStatus());
            buffer[i][17] = element.getAgent().getName();
            buffer[i][18] = element.getFrontend().getName();
            buffer[i][19] = element.getFrontend().getIdStr();

            // Each gateway order becomes "[gatewayId][name]id=orderId;". Two gateway orders give
            // "[3][A]id=10;[5][B]id=11" once the last separator is cut, and an order without
            // gateway orders gives an empty string.
            StringBuilder gatewayText = new StringBuilder();

            for (GatewayOrderObj gatewayOrderObj : element.getGatewayOrderList()) {
                GatewayObj gateway = gatewayOrderObj.getGateway();
                gatewayText.append('[').append(gateway.getId()).append("][");

                if (showGatewayOrganizer) {
                    gatewayText.append(gateway.getFullNameWithOrganizer());
                } else {
                    gatewayText.append(gateway.getFullName());
                }

                gatewayText
                        .append("]id=")
                        .append(gatewayOrderObj.getOrderId())
                        .append(';');
            }

            int len = gatewayText.length();

            // Drops only the final ';', so entries end up separated rather than terminated.
            if (len > 0 && gatewayText.charAt(len - 1) == ';') {
                gatewayText.setLength(len - 1);
            }

            buffer[i][20] = gatewayText.toString();
            buffer[i][indexEmail] = element.getEmail();

            // A null value means no sending state is known, and it shows as an empty cell rather
            // than the true or false text.
            if (element.getEmailSent() != null) {
                buffer[i][indexEmailSent] = element.getEmailSent() ? emailSentTrue : emailSentFalse;
            } else {
                buffer[i][indexEmailSent] = "";
            }

            buffer[i][23] = element.getPhone();
            buffer[i][24] = element.getFullName();
            buffer[i][25] = element.getUser().getId();

            PaymentMethodObj paymentMethod = element.getPaymentMethod();
            // payment method 2 is shown by its own name, others by the acquiring name
            buffer[i][26] = paymentMethod.getId() == 2
                    ? paymentMethod.getName()
                    : element.getAcquiring().getFullName();

            buffer[i][27] = element.getPaymentBankId();
            buffer[i][28] = element.getPaymentBankStatus();
            buffer[i][29] = element.getPaymentBankMessage();
            buffer[i][30] = element.getPaymentRRN();
            buffer[i][31] = element.getPaymentCardPAN();
            buffer[i][32] = element.getPaymentCardBank();
        }

        // Column 1 of the summary row carries the prefix and the number of all orders, paid or
        // not; for example, 3 orders give the prefix followed by "3".
        int lastRow = buffer.length - 1;
        buffer[lastRow][1] = summary + intFormat.format(orderList.size());

        // With one paid currency the totals go in as they are; with none, the currency and amount
        // cells of the summary row stay null.
        if (totalMap.size() == 1) {
            Map.Entry<Currency, OrdersTotal> entry = totalMap.entrySet().iterator().next();

            Currency currency = entry.getKey();
            OrdersTotal total = entry.getValue();

            buffer[lastRow][5] = currency;
            buffer[lastRow][6] = total.sum;
            buffer[lastRow][7] = total.discount;
            buffer[lastRow][8] = total.charge;
            buffer[lastRow][9] = total.totalSum;
            buffer[lastRow][10] = total.ticketQuantity;
            buffer[lastRow][11] = total.filteredSum;
            buffer[lastRow][12] = total.filteredDiscount;
            buffer[lastRow][13] = total.filteredCharge;
            buffer[lastRow][14] = total.filteredTotalSum;
            buffer[lastRow][15] = total.filteredTicketQuantity;
        } else if (totalMap.size() > 1) {
            // With several currencies, ticket counts are plain integer sums across currencies,
            // while the currency cell and each amount cell are built up by Total's helpers, one
            // currency at a time, starting from null.
            int ticketQuantity = 0;
            int filteredTicketQuantity = 0;

            for (Map.Entry<Currency, OrdersTotal> entry : totalMap.entrySet()) {
                Currency currency = entry.getKey();
                OrdersTotal total = entry.getValue();

                buffer[lastRow][5] = getTotalCurrency(buffer[lastRow][5], currency);
                buffer[lastRow][6] = getTotalValue(buffer[lastRow][6], total.sum);
                buffer[lastRow][7] = getTotalValue(buffer[lastRow][7], total.discount);
                buffer[lastRow][8] = getTotalValue(buffer[lastRow][8], total.charge);
                buffer[lastRow][9] = getTotalValue(buffer[lastRow][9], total.totalSum);
                buffer[lastRow][11] = getTotalValue(buffer[lastRow][11], total.filteredSum);
                buffer[lastRow][12] = getTotalValue(buffer[lastRow][12], total.filteredDiscount);
                buffer[lastRow][13] = getTotalValue(buffer[lastRow][13], total.filteredCharge);
                buffer[lastRow][14] = getTotalValue(buffer[lastRow][14], total.filteredTotalSum);

                ticketQuantity += total.ticketQuantity;
                filteredTicketQuantity += total.filteredTicketQuantity;
            }

            buffer[lastRow][10] = ticketQuantity;
            buffer[lastRow][15] = filteredTicketQuantity;
        }

        // With no orders the summary row is dropped too, so the table is empty; totalMap is still
        // replaced by the empty map below.
        if (orderList.isEmpty()) {
            data = new Object[0][0];
        } else {
            data = buffer;
        }

        this.totalMap = totalMap;
        fireTableDataChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for the summary row index, since orderList has one element
     * fewer than data has rows.
     */
    @NotNull
    public OrderObj getOrder(int row) {
        return orderList.get(row);
    }

    /**
     * Rows are model indexes; any row at or past orderList.size(), such as the summary row, is
     * skipped, so the result can be shorter than rows.
     */
    @NotNull
    public List<OrderObj> getOrders(@NotNull int[] rows) {
        List<OrderObj> result = new ArrayList<>(rows.length);

        for (int row : rows) {
            if (row < orderList.size()) {
                result.add(orderList.get(row));
            }
        }

        return result;
    }

    /**
     * Collects both the ticket list and the seat list of each selected order, tickets before
     * seats, and skips the summary row.
     */
    @NotNull
    public List<TicketObj> getTickets(@NotNull int[] rows) {
        List<TicketObj> result = new ArrayList<>();

        for (int row : rows) {
            if (row < orderList.size()) {
                OrderObj order = orderList.get(row);
                result.addAll(order.getTicketList());
                result.addAll(order.getSeatList());
            }
        }

        return result;
    }

    /**
     * Returns null for the summary row or any index past the orders.
     */
    @Nullable
    public OrderObj.Status getOrderStatus(int row) {
        if (row >= orderList.size()) {
            return null;
        }

        return orderList.get(row).getStatus();
    }

    /**
     * Reflects paid orders only, as grouped by currency in the last setData.
     */
    public boolean isMultiCurrency() {
        return totalMap.size() > 1;
    }

    /**
     * True only when the order's emailSent is FALSE; null, TRUE and the summary row all give
     * false.
     */
    public boolean isNotSent(int row) {
        if (row >= orderList.size()) {
            return false;
        } else {
            return Boolean.FALSE.equals(getOrder(row).getEmailSent());
        }
    }

    /**
     * Finds the first order with this id, updates it and its two cached cells, and marks the email
     * as not sent. The cell row equals the list index because setData fills both in the same
     * order. An unknown id changes nothing.
     */
    public void setOrderEmail(long orderId, String email) {
        for (int i = 0; i < orderList.size(); ++i) {
            OrderObj orderObj = orderList.get(i);

            if (orderObj.getId() == orderId) {
                orderObj.setEmail(email);
                orderObj.setEmailSent(false);
                data[i][indexEmail] = email;
                data[i][indexEmailSent] = emailSentFalse;
                fireTableCellUpdated(i, indexEmail);
                fireTableCellUpdated(i, indexEmailSent);
                return;
            }
        }
    }

    /**
     * Changes the order and its status cell only; totalMap and the summary row keep the values
     * from the last setData, so a change to or from PAID leaves the totals as they were.
     */
    public void setOrderStatus(long orderId, @NotNull OrderObj.Status status) {
        for (int i = 0; i < orderList.size(); ++i) {
            OrderObj orderObj = orderList.get(i);

            if (orderObj.getId() == orderId) {
                orderObj.setStatus(status);
                data[i][indexStatus] = getStatus(status);
                fireTableCellUpdated(i, indexStatus);
                return;
            }
        }
    }

    /**
     * Searches only getTicketList, not the seat list, and stops at the first ticket with the id;
     * no table event is fired because no column shows holder status.
     */
    public void setTicketHolderStatus(long ticketId, TicketObj.HolderStatus holderStatus) {
        for (OrderObj orderObj : orderList) {
            for (TicketObj ticketObj : orderObj.getTicketList()) {
                if (ticketObj.getId() == ticketId) {
                    ticketObj.setHolderStatus(holderStatus);
                    return;
                }
            }
        }
    }

    /**
     * Applies the same update to many tickets in one pass over all orders; ids with no matching
     * ticket are ignored, and a ticket present in several orders is updated in each.
     */
    public void setTicketHolderStatus(Map<Long, TicketObj.HolderStatus> idHolderStatusMap) {
        for (OrderObj orderObj : orderList) {
            for (TicketObj ticketObj : orderObj.getTicketList()) {
                TicketObj.HolderStatus holderStatus = idHolderStatusMap.get(ticketObj.getId());

                if (holderStatus != null) {
                    ticketObj.setHolderStatus(holderStatus);
                }
            }
        }
    }

}
