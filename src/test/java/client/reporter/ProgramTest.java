/*
 * Runs the whole program against a local server on a free port and drives it through its Swing
 * windows via Gui, as a user would. The tests run in name order because each one starts where the
 * last one stopped: a logs in and leaves the main window open, b searches and refunds in that
 * window, and c swaps Env.net for a pool pointed at an address that fails. The server, the
 * TReporter instance, Env and the user preferences are shared static state across all three tests.
 */
package client.reporter;

import client.component.auth.AuthZone;
import client.component.auth.ZoneURI;
import client.net2.listener.LatchNetListener;
import client.net2.listener.NetAdapter;
import client.net2.service.TypedNetPool;
import client.reporter.model.Filters;
import client.reporter.model.OrderTableModel;
import client.utils.Utils;

import java.awt.Color;
import java.awt.Window;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.UUID;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.StandInServer;
import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.UserMessage;

import static client.reporter.Gui.answer;
import static client.reporter.Gui.click;
import static client.reporter.Gui.edt;
import static client.reporter.Gui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The program as a user runs it, against the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramTest {
    /**
     * Started once for the class; standIn reads its port.
     */
    private static StandInServer server;
    /**
     * Kept so a test can call authComplete again with its own messages.
     */
    private static TReporter reporter;

    /**
     * Built on each call because the port is only known after the server starts with port 0.
     */
    private static URI standIn() {
        return URI.create("http://localhost:" + server.getPort() + "/reporter");
    }

    /**
     * The order matters: the server must run before its URI can be built, and the preferences must
     * be written before TReporter is constructed so the program reads Asia/Tokyo, which the login
     * test checks in Env.zoneId.
     */
    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system choose a free port.
        server = StandInServer.start(0);
        // Removing "ignored" means the hidden-message id checked after login can only come from
        // this run.
        Preferences root = Preferences.userRoot().node(AuthZone.TEST.getPreferencesUserRootNode("treporter"));
        root.remove("ignored");
        root.node("reporter").put("zone", "Asia/Tokyo");
        // Env.net exists only after construction, so the address swap below must follow it.
        reporter = new TReporter(new String[]{"-test"}, AuthZone.TEST);
        // the stand-in takes the place of the zone's address, as a switch of address does
        Env.net = Env.net.duplicate(Env.net.getService().newBuilder().withUri(standIn()).build());
    }

    /**
     * Shuts the server down after the last test.
     */
    @AfterClass
    public static void stop() {
        // Called once, after every test in the class has run.
        server.stop();
    }

    /**
     * Also sets up state for the later tests: a logged-in session, a main window, and "ignored"
     * set to the second message id.
     */
    @Test
    public void a_loginShowsTheNewestMessageNotHidden() throws Exception {
        // Waiting on the console text makes sure startup logging has finished before the frame is
        // touched.
        AuthFrame frame = Gui.window(AuthFrame.class, f -> true);
        Gui.await(() -> Env.consoleFrame.getConsoleTextPane().getText().contains(Utils.getSystemInfo()));

        // Each combo box is told apart by its first item: this one starts with AuthZone.REAL, the
        // language box with "English".
        JComboBox<?> zone = find(frame, JComboBox.class, c -> c.getItemAt(0) == AuthZone.REAL);
        // Choosing a zone sets Env.net's URI to that zone's address, so selecting TEST again
        // resets the URI and the local server has to be set back.
        edt(() -> zone.setSelectedItem(AuthZone.REAL));
        assertEquals(URI.create("http://localhost:8080/reporter"), Env.net.getService().getUri());
        edt(() -> zone.setSelectedItem(AuthZone.TEST));
        Env.net = Env.net.duplicate(Env.net.getService().newBuilder().withUri(standIn()).build());

        // run from classes, the program can't restart itself and asks the user to
        JComboBox<?> language = find(frame, JComboBox.class, c -> "English".equals(c.getItemAt(0)));
        // invokeLater, not edt, because the change opens a modal prompt that would block
        // invokeAndWait until the prompt closes.
        SwingUtilities.invokeLater(() -> language.setSelectedIndex(1));
        assertEquals("Restart the program to change the language.", answer("OK"));
        // on disk before the restart, not only in memory
        assertTrue(new String(Files.readAllBytes(Paths.get(System.getProperty("java.util.prefs.userRoot"),
                ".java/.userPrefs" + Env.pref.absolutePath(), "prefs.xml"))).contains("<entry key=\"locale\" value=\"ru\"/>"));
        // Removed so the Russian locale stays out of the next run.
        Env.pref.remove("locale");

        // The first text field found is taken as the login field.
        edt(() -> find(frame, JTextField.class, f -> true).setText("operator"));
        edt(() -> find(frame, JPasswordField.class, f -> true).setText("wrong"));
        click(frame, "Log in");
        // A failed login shows the error and keeps the auth frame open.
        assertEquals("Wrong login or password", answer("OK"));
        assertTrue(frame.isShowing());
        edt(() -> find(frame, JPasswordField.class, f -> true).setText("operator"));
        click(frame, "Log in");
        // "Hide in future" stores the shown message's id, which the next assertion reads back.
        assertEquals("Newest message: ticket refunds are open.", answer("Hide in future"));
        MainFrame main = Gui.window(MainFrame.class, f -> true);
        assertEquals(new UUID(0, 2).toString(), Env.pref.parent().get("ignored", null));
        // The zone written to preferences at start has been applied.
        assertEquals(ZoneId.of("Asia/Tokyo"), Env.zoneId);

        // the newest message not hidden is shown; closing it with OK hides nothing
        UserMessage[] messages = {new UserMessage(new UUID(0, 1), "first"), new UserMessage(new UUID(0, 3), "middle"),
                new UserMessage(new UUID(0, 2), "hidden")};
        // The third message carries the id already stored as hidden, so it is skipped and "middle"
        // is shown. invokeLater is used because the call opens a modal dialog.
        SwingUtilities.invokeLater(() -> reporter.authComplete(AuthZone.TEST, Env.user, messages));
        assertEquals("middle", answer("OK"));
        // authComplete opened a second main window; disposing it leaves only the first one for the
        // next test.
        Gui.window(MainFrame.class, f -> f != main).dispose();
        // Closing with OK leaves the stored id unchanged.
        assertEquals(new UUID(0, 2).toString(), Env.pref.parent().get("ignored", null));
    }

    /**
     * Relies on the main window and session left open by the login test.
     */
    @Test
    public void b_mainWindowFindsAndRefunds() throws Exception {
        MainFrame main = Gui.window(MainFrame.class, f -> true);
        // The filter boxes are found by their default first items, and the assertion compares them
        // by reference.
        JComboBox<?> organizer = find(main, JComboBox.class, c -> c.getItemAt(0) == Filters.defOrganizer);
        JComboBox<?> city = find(main, JComboBox.class, c -> c.getItemAt(0) == Filters.defCity);
        JComboBox<?> action = find(main, JComboBox.class, c -> c.getItemAt(0) == Filters.defAction);
        // The lists fill from the server asynchronously, so counts are checked only after they
        // settle.
        Gui.await(() -> organizer.getItemCount() == 3 && action.getItemCount() == 4);
        // Choosing an organizer narrows the action list from 4 entries to 3. Going back to index 0
        // restores it.
        edt(() -> organizer.setSelectedIndex(1));
        assertEquals(3, action.getItemCount());
        edt(() -> organizer.setSelectedIndex(0));
        edt(() -> city.setSelectedIndex(2));
        // the action with events in both cities stays under each
        assertEquals(2, action.getItemCount());
        // The city at index 1 narrows nothing here: all 4 entries stay.
        edt(() -> city.setSelectedIndex(1));
        assertEquals(4, action.getItemCount());
        // Resetting the city leaves every filter at its default before the search.
        edt(() -> city.setSelectedIndex(0));

        JXTable table = find(main, JXTable.class, t -> true);
        OrderTableModel model = (OrderTableModel) table.getModel();
        click(main, "Find");
        // 7 rows are 6 orders plus the totals row, which is why the loop below stops at row 5.
        Gui.await(() -> model.getRowCount() == 7);
        assertTrue(model.isMultiCurrency());
        // Sorting twice makes view order differ from model order, so colours are checked through
        // convertRowIndexToView against model rows.
        edt(() -> table.toggleSortOrder(6));
        edt(() -> table.toggleSortOrder(1));
        edt(() -> {
            for (int row = 0; row < 6; row++) {
                // Column 16 holds the status text. Paid and Cancelled rows get a background unlike
                // the table's, and only rows with an unsent e-mail get a red foreground.
                Object status = model.getValueAt(row, 16);
                Color background = table.prepareRenderer(table.getCellRenderer(0, 0), table.convertRowIndexToView(row), 0).getBackground();
                assertEquals(status + " " + row, status.equals("Paid") || status.equals("Cancelled"), !background.equals(table.getBackground()));
                Color foreground = table.prepareRenderer(table.getCellRenderer(0, 0), table.convertRowIndexToView(row), 0).getForeground();
                assertEquals(model.isNotSent(row), foreground.equals(Color.RED));
            }
        });

        // This action narrows the result to 2 orders plus the totals row, all in one currency.
        edt(() -> action.setSelectedIndex(3));
        click(main, "Find");
        Gui.await(() -> model.getRowCount() == 3);
        assertFalse(model.isMultiCurrency());
        // The same row is refunded twice: the first pass refunds 2 tickets, and the second gets
        // the server's answer that ticket 101 was already refunded.
        for (int i = 0; i < 2; i++) {
            edt(() -> table.setRowSelectionInterval(table.convertRowIndexToView(0), table.convertRowIndexToView(0)));
            click(main, "Refund tickets");
            // OK with the prices left unchanged.
            click(Gui.window(TicketsRefundDialog.class, d -> true), "OK");
            assertEquals(i == 0 ? "Tickets refunded: 2" : "Ticket 101 is already refunded", answer("OK"));
        }
    }

    /**
     * Sends one command with an empty request and reports whether any showing window then holds an
     * option pane.
     */
    private static boolean failsAndPrompts(String command) throws Exception {
        LatchNetListener<Request, Response> listener = new LatchNetListener<>(new NetAdapter<>());
        Env.net.create(command, Request.empty()).send(listener);
        // Blocks until the listener is told the request has finished, whether it succeeded or
        // failed.
        listener.awaitUninterruptibly();
        // once the pool's listeners are done, a prompt they post is queued before this
        edt(() -> { });
        // A second round lets a task queued from inside the first one also run before the windows
        // are read.
        edt(() -> { });
        // Any showing option pane counts, not only the one this command caused.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && find(w, JOptionPane.class, p -> true) != null);
    }

    /**
     * Makes a new pool whose first address is localhost port 1, with the local server as TEST's
     * alternate, plus a new NetPoolListener. A fresh listener is what lets the prompt appear again
     * in the second half of the test.
     */
    private static void useClosedAddress() {
        // The addresses are given in order for AuthZone.TEST: the first is used, the second is the
        // alternate offered on failure.
        ZoneURI uri = new ZoneURI.Builder().addUris(AuthZone.TEST, "http://localhost:1/reporter", standIn().toString()).build();
        // A new pool, not a duplicate, so no listener from an earlier pool remains attached.
        Env.net = new TypedNetPool<>(Env.net.getService().newBuilder().withUri(uri.get(AuthZone.TEST)).build());
        // This listener shows the alternate-address prompt that failsAndPrompts looks for.
        Env.net.addPoolListener(new NetPoolListener(uri));
    }

    /**
     * Leaves Env.net on the local server for anything that runs afterwards.
     */
    @Test
    public void c_networkErrorOffersTheAlternateAddress() throws Exception {
        // Switches the pool to the failing address before the first command is sent.
        useClosedAddress();
        // Failures of REFRESH and LOGOUT show no prompt; GET_ORDERS does.
        assertFalse(failsAndPrompts("REFRESH"));
        assertFalse(failsAndPrompts("LOGOUT"));
        assertTrue(failsAndPrompts("GET_ORDERS"));
        assertEquals("The server does not answer. Switch to the alternate address?", answer("No"));
        // After "No", the same listener doesn't ask again.
        assertFalse(failsAndPrompts("GET_ORDERS"));

        useClosedAddress();
        // A new listener asks again.
        assertTrue(failsAndPrompts("GET_ORDERS"));
        answer("Yes");
        assertEquals("The alternate address is now in use. Please repeat the last action.", answer("OK"));
        // Env.net now points at the alternate address.
        assertEquals(standIn(), Env.net.getService().getUri());
        Gui.await(() -> Env.consoleFrame.getConsoleTextPane().getText().contains("Switched to an alternate URL"));
        // the session goes on at the new address
        assertFalse(failsAndPrompts("REFRESH"));
        // The console has REFRESH logged after the switch message.
        Gui.await(() -> Env.consoleFrame.getConsoleTextPane().getText().matches("(?s).*Switched.*REFRESH: .*"));
    }
}
