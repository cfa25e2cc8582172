/*
 * Fills OrderTableModel with built orders and reads its cells: each order becomes one row,
 * followed by a totals row that counts every order but adds up only paid ones, with one line per
 * currency when there are several. Also checks the per-row queries and how the update methods
 * change the orders and fire table events. Env.user is set before each model is made because cell
 * text depends on the user type.
 */
package client.reporter.model;

import client.reporter.Env;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;

import org.junit.Test;

import server.protocol2.UserType;
import server.protocol2.common.AcquiringObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.GatewayObj;
import server.protocol2.common.LoginUser;
import server.protocol2.common.PaymentMethodObj;
import server.protocol2.reporter.GatewayOrderObj;
import server.protocol2.reporter.OrderObj;
import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.RAgent;
import server.protocol2.reporter.RFrontend;
import server.protocol2.reporter.TicketObj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderTableModelTest {
    /**
     * Each order gets ticket id*10 in its ticket list and seat id*10+1 in its seat list, both at
     * the given sum. The amount fields are sum, 0, 1 and sum+1, with counts 2 and 1.
     */
    static OrderObj order(long id, String currency, OrderObj.Status status, Boolean emailSent, int paymentMethod, String sum) {
        BigDecimal value = new BigDecimal(sum);
        OrderObj order = new OrderObj(id, ZonedDateTime.now(), false, ZonedDateTime.now(), null, Currency.getInstance(currency), status,
                new RAgent(1, "Agent"), new RFrontend(1, 1, "Site", new FrontendType(1, "web")), new OrderObj.User(7),
                new PaymentMethodObj(paymentMethod, "Cash"), AcquiringObj.getInstance(1, 1, "Acq", "Bank", 0, ""),
                value, BigDecimal.ZERO, BigDecimal.ONE, value.add(BigDecimal.ONE), 2, value, BigDecimal.ZERO, BigDecimal.ONE, value.add(BigDecimal.ONE), 1,
                "a@b.c", emailSent, null, "Buyer", null, null, null, null, null, null);
        RActionEvent event = new RActionEvent(1, 1, 1, LocalDateTime.now(), Currency.getInstance(currency));
        order.getTicketList().add(new TicketObj(id * 10, event, "Stalls", null, value, value, TicketObj.HolderStatus.SOLD));
        order.getSeatList().add(new TicketObj(id * 10 + 1, event, "Stalls", null, value, value, TicketObj.HolderStatus.SOLD));
        return order;
    }

    /**
     * Env.user is static and must be set before the model reads it.
     */
    private static OrderTableModel model(UserType userType, OrderObj... orders) {
        Env.user = new LoginUser(1, "User", userType);
        OrderTableModel model = new OrderTableModel();
        model.setData(new ArrayList<>(Arrays.asList(orders)));
        return model;
    }

    @Test
    public void oneCurrencySumsOnlyPaidOrders() {
        OrderObj gatewayOrder = order(1, "RUB", OrderObj.Status.PAID, true, 2, "100");
        // Gateway entries are joined with ";" as "[id][organizer: name]id=value".
        gatewayOrder.getGatewayOrderList().add(new GatewayOrderObj(GatewayObj.getInstance(3, 1, "GW", "Org", null, null), 10));
        gatewayOrder.getGatewayOrderList().add(new GatewayOrderObj(GatewayObj.getInstance(5, 1, "GW2", "Org", null, null), 11));
        OrderTableModel model = model(UserType.OPERATOR, gatewayOrder,
                order(2, "RUB", OrderObj.Status.PAID, false, 1, "50"), order(3, "RUB", OrderObj.Status.NEW, null, 1, "1000"));

        // 3 orders plus the totals row.
        assertEquals(4, model.getRowCount());
        assertEquals("[3][Org: GW]id=10;[5][Org: GW2]id=11", model.getValueAt(0, 20));
        assertEquals("", model.getValueAt(1, 20));
        // With payment method 2 the column shows the method's name; with 1 it shows the acquiring
        // name and bank.
        assertEquals("Cash", model.getValueAt(0, 26));
        assertEquals("Acq (Bank)", model.getValueAt(1, 26));
        // The label counts all 3 orders, including the NEW one.
        assertEquals("Total: 3", model.getValueAt(3, 1));
        assertEquals(Currency.getInstance("RUB"), model.getValueAt(3, 5));
        // Only the paid orders are added: 100 + 50 = 150 here, 101 + 51 = 152 in column 9, 2 + 2 =
        // 4 in column 10 and 1 + 1 = 2 in column 15.
        assertEquals(new BigDecimal("150"), model.getValueAt(3, 6));
        assertEquals(new BigDecimal("152"), model.getValueAt(3, 9));
        assertEquals(4, model.getValueAt(3, 10));
        assertEquals(2, model.getValueAt(3, 15));
        assertFalse(model.isMultiCurrency());
        // Only an e-mail flag of false counts as not sent; null (order 3) does not.
        assertFalse(model.isNotSent(0));
        assertTrue(model.isNotSent(1));
        assertFalse(model.isNotSent(2));
        // The totals row has no status.
        assertNull(model.getOrderStatus(3));
        // Rows 0 and 1 have a ticket and a seat each, 4 in all; the totals row adds none.
        assertEquals(4, model.getTickets(new int[]{0, 1, 3}).size());

        // For an ORGANIZER user the organizer name is left out.
        assertEquals("[3][GW]id=10;[5][GW2]id=11", model(UserType.ORGANIZER, gatewayOrder).getValueAt(0, 20));
        // No orders means no totals row.
        assertEquals(0, model(UserType.OPERATOR).getRowCount());
    }

    @Test
    public void twoCurrenciesGiveOneLineEach() {
        OrderTableModel model = model(UserType.AGENT, order(1, "RUB", OrderObj.Status.PAID, null, 1, "1000"),
                order(2, "EUR", OrderObj.Status.PAID, null, 1, "20"), order(3, "EUR", OrderObj.Status.CANCELLED, null, 1, "30"));

        assertTrue(model.isMultiCurrency());
        // EUR comes before RUB although the RUB order is first. Amounts line up right and use
        // grouping, as in 1,000.
        assertEquals("<html>EUR<br>RUB", model.getValueAt(3, 5));
        // The cancelled EUR 30 is left out, so EUR shows 20.
        assertEquals("<html><div align=\"right\">20<br>1,000", model.getValueAt(3, 6));
        // Two paid orders: 2 + 2 = 4 and 1 + 1 = 2, as with one currency.
        assertEquals(4, model.getValueAt(3, 10));
        assertEquals(2, model.getValueAt(3, 15));
    }

    @Test
    public void updatesChangeOrdersAndCells() {
        OrderObj order = order(1, "RUB", OrderObj.Status.PAID, true, 1, "10");
        OrderTableModel model = model(UserType.OPERATOR, order);
        List<TableModelEvent> events = new ArrayList<>();
        // Records every event so the count of events can be checked.
        model.addTableModelListener(events::add);

        // Setting the e-mail also resets the sent flag to false on the order itself.
        model.setOrderEmail(1, "new@b.c");
        assertEquals("new@b.c", model.getValueAt(0, 21));
        assertEquals("No", model.getValueAt(0, 22));
        assertEquals(Boolean.FALSE, order.getEmailSent());
        model.setOrderStatus(1, OrderObj.Status.CANCELLED);
        assertEquals("Cancelled", model.getValueAt(0, 16));
        assertEquals(OrderObj.Status.CANCELLED, model.getOrderStatus(0));
        // The two updates fire three events between them. An unknown order id such as 99 fires
        // none.
        assertEquals(3, events.size());
        model.setOrderStatus(99, OrderObj.Status.NEW);
        assertEquals(3, events.size());

        // Ticket 10's status is set on the order's own ticket object.
        model.setTicketHolderStatus(10, TicketObj.HolderStatus.REFUNDED);
        assertEquals(TicketObj.HolderStatus.REFUNDED, order.getTicketList().get(0).getHolderStatus());
        Map<Long, TicketObj.HolderStatus> map = new HashMap<>();
        map.put(10L, TicketObj.HolderStatus.SOLD);
        map.put(11L, TicketObj.HolderStatus.REFUNDED);
        // The map sets ticket 10 back to SOLD, while seat 11 stays SOLD even though the map gives
        // it REFUNDED.
        model.setTicketHolderStatus(map);
        assertEquals(TicketObj.HolderStatus.SOLD, order.getTicketList().get(0).getHolderStatus());
        assertEquals(TicketObj.HolderStatus.SOLD, order.getSeatList().get(0).getHolderStatus());
        // Row 1 is the totals row, so only the single order comes back.
        assertEquals(Collections.singletonList(order), model.getOrders(new int[]{0, 1}));
    }
}
