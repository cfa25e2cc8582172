/*
 * Opens a TicketsRefundDialog for two tickets, one with a seat and one without, and checks its
 * labels, the checks it makes on refund prices, and the map getTicketMap returns after OK or
 * Cancel.
 */
package client.reporter;

import client.reporter.component.RefundTicketPanel;

import java.awt.Container;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.SeatLocationObj;
import server.protocol2.reporter.TicketObj;

import static client.reporter.Gui.answer;
import static client.reporter.Gui.click;
import static client.reporter.Gui.edt;
import static client.reporter.Gui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class TicketsRefundDialogTest {
    /**
     * Ticket 5 has a seat and the amounts 100 and 120; ticket 6 has no seat. The dialog is built
     * on the Swing thread but shown with invokeLater, because a modal setVisible would block; then
     * the helper waits until it is showing.
     */
    private static TicketsRefundDialog open() throws Exception {
        RActionEvent event = new RActionEvent(1, 1, 1, LocalDateTime.now(), Currency.getInstance("RUB"));
        TicketObj seat = new TicketObj(5, event, "Stalls", new SeatLocationObj("A", "3", "7"), new BigDecimal("100"), new BigDecimal("120"), TicketObj.HolderStatus.SOLD);
        TicketObj ticket = new TicketObj(6, event, "Dance floor", null, new BigDecimal("50"), new BigDecimal("50"), TicketObj.HolderStatus.SOLD);
        AtomicReference<TicketsRefundDialog> dialog = new AtomicReference<>();
        edt(() -> dialog.set(new TicketsRefundDialog(null, Arrays.asList(seat, ticket))));
        SwingUtilities.invokeLater(() -> dialog.get().setVisible(true));
        return Gui.window(TicketsRefundDialog.class, d -> true);
    }

    /**
     * Ticket panels are reached through the parent of the first RefundTicketPanel, so index 0 is
     * ticket 5 and index 1 is ticket 6.
     */
    private static void price(TicketsRefundDialog dialog, int index, String text) throws Exception {
        edt(() -> {
            Container tickets = find(dialog, RefundTicketPanel.class, p -> true).getParent();
            find(tickets.getComponent(index), JFormattedTextField.class, f -> true).setText(text);
        });
    }

    @Test
    public void refusesBadPricesAndReturnsTheMap() throws Exception {
        TicketsRefundDialog dialog = open();
        // The header counts both tickets; the seated ticket's label ends with its sector, row and
        // seat, and the other ends with its zone name.
        assertNotNull(find(dialog, JLabel.class, l -> l.getText().equals("Refund 2 tickets?")));
        assertNotNull(find(dialog, JLabel.class, l -> l.getText().endsWith("sector A, row 3, seat 7")));
        assertNotNull(find(dialog, JLabel.class, l -> l.getText().endsWith(": Dance floor")));

        // 150 is more than ticket 5's total of 120, so it is refused with a message.
        price(dialog, 0, "150");
        click(dialog, "OK");
        assertEquals("The refund price is above the ticket's total price.", answer("OK"));
        // Both text that isn't a number and a negative number get the same message.
        for (String bad : new String[]{"abc", "-5"}) {
            price(dialog, 0, bad);
            click(dialog, "OK");
            assertEquals("The refund price must be a positive number.", answer("OK"));
        }
        // 120 equals the total and is accepted; the dialog then closes.
        price(dialog, 0, "120");
        click(dialog, "OK");
        Gui.await(() -> !dialog.isDisplayable());

        Map<Long, BigDecimal> expected = new LinkedHashMap<>();
        // The price comes back with two decimals, as 120.00.
        expected.put(5L, new BigDecimal("120.00"));
        // Ticket 6, whose price was never edited, maps to null.
        expected.put(6L, null);
        assertEquals(expected, dialog.getTicketMap());
    }

    /**
     * A price typed before Cancel is discarded.
     */
    @Test
    public void cancelGivesNoMap() throws Exception {
        TicketsRefundDialog dialog = open();
        price(dialog, 1, "10");
        click(dialog, "Cancel");
        Gui.await(() -> !dialog.isDisplayable());
        // Cancel leaves no map at all, not an empty one.
        assertNull(dialog.getTicketMap());
    }
}
