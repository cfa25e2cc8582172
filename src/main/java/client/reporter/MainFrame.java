/*
 * Builds the main window, which filters orders by organizer, city, venue, action and event, shows
 * the matching orders in a sortable table and refunds chosen tickets. startWork shows the window
 * and sends REFRESH. Its answer feeds setFilters, which rebuilds four sorted index maps and the
 * three place combo models, and then updateActions and updateEvents fill the choices below them.
 * The find and refund buttons send GET_ORDERS and REFUND_TICKETS through send. On success the
 * answer is written into orderTableModel; a refusal is shown in an error dialog. The index maps
 * are rebuilt whole on each refresh and read by every filter update.
 */
package client.reporter;

import client.net2.NetCommand;
import client.net2.listener.NetAdapter;
import client.net2.listener.NetResultEvent;
import client.reporter.component.renderer.ActionListRenderer;
import client.reporter.component.renderer.DateTimeStringValues;
import client.reporter.model.ActionByCityIndex;
import client.reporter.model.ActionByOrganizerIndex;
import client.reporter.model.ActionByVenueIndex;
import client.reporter.model.EventByActionIndex;
import client.reporter.model.Filters;
import client.reporter.model.NotSentOrderPredicate;
import client.reporter.model.OrderStatusPredicate;
import client.reporter.model.OrderTableModel;
import client.reporter.svn.SvnRevision;
import client.time.CachedZonedDateTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jetbrains.annotations.NotNull;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.reporter.OrderObj;
import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.RCity;
import server.protocol2.reporter.ROrganizer;
import server.protocol2.reporter.RVenue;
import server.protocol2.reporter.TicketObj;

import static client.reporter.Env.bundle;
import static java.util.Collections.emptyList;

/**
 * The main window: the filters, the orders found with them, and the ticket refund.
 */
public class MainFrame extends JFrame {
    /**
     * Each place and action combo gets a model whose first entry is the matching Filters default.
     * The event combo takes its entries, including the first, from EventByActionIndex.
     */
    private final JComboBox<ROrganizer> organizerComboBox = new JComboBox<>();
    private final JComboBox<RCity> cityComboBox = new JComboBox<>();
    private final JComboBox<RVenue> venueComboBox = new JComboBox<>();
    private final JComboBox<RAction> actionComboBox = new JComboBox<>();
    private final JComboBox<RActionEvent> eventComboBox = new JComboBox<>();
    private final ActionListRenderer actionListRenderer = new ActionListRenderer();
    private final OrderTableModel orderTableModel = new OrderTableModel();
    private final JXTable orderTable = new JXTable(orderTableModel);
    /**
     * TreeMaps keyed by the index classes, which the static index(map, key) helpers read to get
     * the actions for one organizer, city or venue. Their values iterate in key order.
     */
    private final NavigableMap<ActionByOrganizerIndex, RAction> actionByOrganizer = new TreeMap<>();
    private final NavigableMap<ActionByCityIndex, RAction> actionByCity = new TreeMap<>();
    private final NavigableMap<ActionByVenueIndex, RAction> actionByVenue = new TreeMap<>();
    /**
     * Filled from the events of the last REFRESH and read by updateEvents for the selected action.
     */
    private final NavigableMap<EventByActionIndex, RActionEvent> eventByAction = new TreeMap<>();

    public MainFrame() {
        // Env.platform must already be set, or the title starts with "null".
        super(Env.platform + " " + SvnRevision.SVN_REV_STR);
        // The orders' times are shown in the zone chosen by the "zone" preference.
        Env.zonedDateTimeFormatter = Env.zonedDateTimeFormatter.withZone(Env.zoneId);
        setIconImages(Env.frameIcons);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JMenuItem consoleMenuItem = new JMenuItem(bundle.getString("MainFrame.menu.console"));
        // Env.consoleFrame must exist by the time the menu item is clicked.
        consoleMenuItem.addActionListener(e -> Env.consoleFrame.setVisible(true));
        JMenu viewMenu = new JMenu(bundle.getString("MainFrame.menu.view"));
        viewMenu.add(consoleMenuItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(viewMenu);
        setJMenuBar(menuBar);

        // A change in any of the three place filters recomputes the action list, and that in turn
        // refreshes the events.
        organizerComboBox.addActionListener(e -> updateActions());
        cityComboBox.addActionListener(e -> updateActions());
        venueComboBox.addActionListener(e -> updateActions());
        actionComboBox.setRenderer(actionListRenderer);
        actionComboBox.addActionListener(e -> updateEvents());
        // Events with a date-time are shown as formatted text; anything else, such as an entry
        // without a date, falls back to its toString.
        eventComboBox.setRenderer(new DefaultListRenderer(value -> value instanceof RActionEvent && ((RActionEvent) value).getDateTime() != null
                ? DateTimeStringValues.EVENT_DATE_TIME.getString(((RActionEvent) value).getDateTime()) : String.valueOf(value)));
        // Starts from empty data, so each place combo holds only its default entry until REFRESH
        // answers. setFilters ends by calling updateActions, which also fills the action and event
        // combos.
        setFilters(emptyList(), emptyList(), emptyList(), emptyList(), emptyList());

        JButton findButton = new JButton(bundle.getString("MainFrame.button.find"));
        findButton.addActionListener(e -> findOrders());
        JButton refundButton = new JButton(bundle.getString("MainFrame.button.refund"));
        refundButton.addActionListener(e -> refundTickets());

        JPanel placePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        placePanel.add(new JLabel(bundle.getString("MainFrame.organizer")));
        placePanel.add(organizerComboBox);
        placePanel.add(new JLabel(bundle.getString("MainFrame.city")));
        placePanel.add(cityComboBox);
        placePanel.add(new JLabel(bundle.getString("MainFrame.venue")));
        placePanel.add(venueComboBox);
        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        actionPanel.add(new JLabel(bundle.getString("MainFrame.action")));
        actionPanel.add(actionComboBox);
        actionPanel.add(new JLabel(bundle.getString("MainFrame.event")));
        actionPanel.add(eventComboBox);
        actionPanel.add(findButton);
        actionPanel.add(refundButton);
        JPanel filterPanel = new JPanel(new GridLayout(2, 1));
        filterPanel.add(placePanel);
        filterPanel.add(actionPanel);

        orderTable.setDefaultRenderer(CachedZonedDateTime.class, new DefaultTableRenderer(DateTimeStringValues.ZONED_DATE_TIME));
        // NotSentOrderPredicate rows get red text; paid orders get a light green background and
        // cancelled orders a light grey one.
        orderTable.addHighlighter(new ColorHighlighter(new NotSentOrderPredicate(orderTableModel), null, Color.RED));
        orderTable.addHighlighter(new ColorHighlighter(new OrderStatusPredicate(orderTableModel, OrderObj.Status.PAID), new Color(0xDDFFDD), null));
        orderTable.addHighlighter(new ColorHighlighter(new OrderStatusPredicate(orderTableModel, OrderObj.Status.CANCELLED), Color.LIGHT_GRAY, null));
        // The summary row may hold text in a number column, so values of other classes sort as text.
        Comparator<Object> comparator = (o1, o2) -> o1 instanceof Comparable && o1.getClass() == o2.getClass()
                ? ((Comparable<Object>) o1).compareTo(o2) : o1.toString().compareTo(o2.toString());
        // The same comparator is set on every column, so the summary row can sort without a class
        // cast error.
        for (int i = 0; i < orderTableModel.getColumnCount(); i++) {
            orderTable.getColumnExt(i).setComparator(comparator);
        }
        // Lets columns keep the widths packAll gives them, scrolling sideways instead of being
        // squeezed into the viewport.
        orderTable.setHorizontalScrollEnabled(true);

        add(filterPanel, BorderLayout.NORTH);
        add(new JScrollPane(orderTable), BorderLayout.CENTER);
        setSize(1200, 700);
        setLocationRelativeTo(null);
    }

    /**
     * Shows the window and fills the filters from the server.
     */
    public void startWork() {
        // The window is shown before the request, so it appears with the default filters while
        // REFRESH is pending.
        setVisible(true);
        send("REFRESH", null, data -> {
            // The answer is read as an array of five lists in the order organizers, cities,
            // venues, actions, events; the casts rely on that shape.
            Object[] lists = (Object[]) data;
            setFilters((List<ROrganizer>) lists[0], (List<RCity>) lists[1], (List<RVenue>) lists[2],
                    (List<RAction>) lists[3], (List<RActionEvent>) lists[4]);
        });
    }

    /**
     * The maps are refilled before the combo models are replaced, because updateActions at the end
     * reads them.
     */
    private void setFilters(@NotNull List<ROrganizer> organizers, @NotNull List<RCity> cities, @NotNull List<RVenue> venues,
                            @NotNull List<RAction> actions, @NotNull List<RActionEvent> events) {
        actionByOrganizer.clear();
        actionByCity.clear();
        actionByVenue.clear();
        eventByAction.clear();
        // Each action goes into all three maps under its own key, so one action can be reached by
        // organizer, city or venue.
        for (RAction action : actions) {
            actionByOrganizer.put(new ActionByOrganizerIndex(action), action);
            actionByCity.put(new ActionByCityIndex(action), action);
            actionByVenue.put(new ActionByVenueIndex(action), action);
        }
        for (RActionEvent event : events) {
            eventByAction.put(new EventByActionIndex(event), event);
        }
        organizerComboBox.setModel(comboBoxModel(Filters.defOrganizer, organizers));
        cityComboBox.setModel(comboBoxModel(Filters.defCity, cities));
        venueComboBox.setModel(comboBoxModel(Filters.defVenue, venues));
        updateActions();
    }

    /**
     * The default entry is added first. DefaultComboBoxModel selects the first element added to an
     * empty model, so a fresh model starts on the default.
     */
    @NotNull
    private static <E> DefaultComboBoxModel<E> comboBoxModel(@NotNull E first, @NotNull Collection<E> elements) {
        DefaultComboBoxModel<E> model = new DefaultComboBoxModel<>();
        model.addElement(first);
        elements.forEach(model::addElement);
        return model;
    }

    /**
     * Offers the actions that pass the organizer, city and venue filters, keeping the chosen one
     * when it still passes.
     */
    private void updateActions() {
        ROrganizer organizer = (ROrganizer) organizerComboBox.getSelectedItem();
        RCity city = (RCity) cityComboBox.getSelectedItem();
        RVenue venue = (RVenue) venueComboBox.getSelectedItem();
        // If any place combo has no selection, there is nothing to filter by, and the action and
        // event lists are left as they are.
        if (organizer == null || city == null || venue == null) {
            return;
        }
        // A lookup may return null, which the loop treats as no restriction for that filter.
        Collection<RAction> byOrganizer = ActionByOrganizerIndex.index(actionByOrganizer, organizer);
        Collection<RAction> byCity = ActionByCityIndex.index(actionByCity, city);
        Collection<RAction> byVenue = ActionByVenueIndex.index(actionByVenue, venue);
        List<RAction> actions = new ArrayList<>();
        // actionByOrganizer's values serve as the full list, so the offered actions keep that
        // map's key order.
        for (RAction action : actionByOrganizer.values()) {
            if ((byOrganizer == null || byOrganizer.contains(action)) && (byCity == null || byCity.contains(action))
                    && (byVenue == null || byVenue.contains(action))) {
                actions.add(action);
            }
        }
        // Read before setModel, because the new model selects its default entry and the old choice
        // would be lost.
        RAction selected = (RAction) actionComboBox.getSelectedItem();
        // The organizer is shown next to each action only when the organizer filter is on its
        // default, since the actions may then belong to different organizers.
        actionListRenderer.setShowOrganizer(organizer == Filters.defOrganizer);
        actionComboBox.setModel(comboBoxModel(Filters.defAction, actions));
        // If Filters.identityContains does not find the old choice, the default entry stays
        // selected.
        if (selected != null && Filters.identityContains(actions, selected)) {
            actionComboBox.setSelectedItem(selected);
        }
        // Refreshes the event list for whatever action is selected now.
        updateEvents();
    }

    private void updateEvents() {
        RAction action = (RAction) actionComboBox.getSelectedItem();
        // A null action leaves the event list as it was.
        if (action != null) {
            // The index puts the "any event" entry first.
            eventComboBox.setModel(new DefaultComboBoxModel<>(EventByActionIndex.index(eventByAction, action).toArray(new RActionEvent[0])));
        }
    }

    private void findOrders() {
        // The five selected ids are sent in the fixed order organizer, city, venue, action, event.
        // Every combo must have a selection here, or getId throws NullPointerException.
        long[] ids = {
                ((ROrganizer) organizerComboBox.getSelectedItem()).getId(),
                ((RCity) cityComboBox.getSelectedItem()).getId(),
                ((RVenue) venueComboBox.getSelectedItem()).getId(),
                ((RAction) actionComboBox.getSelectedItem()).getId(),
                ((RActionEvent) eventComboBox.getSelectedItem()).getId()
        };
        send("GET_ORDERS", ids, data -> {
            // packAll sizes the columns to the new rows.
            orderTableModel.setData((List<OrderObj>) data);
            orderTable.packAll();
            // The summary row holds one line per currency.
            int last = orderTableModel.getRowCount() - 1;
            if (orderTableModel.isMultiCurrency()) {
                orderTable.setRowHeight(orderTable.convertRowIndexToView(last),
                        orderTable.getRowHeight() * orderTableModel.getValueAt(last, 5).toString().split("<br>").length);
            }
        });
    }

    private void refundTickets() {
        // Selected rows are view indices; they are converted to model indices because sorting may
        // reorder the view.
        int[] rows = orderTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = orderTable.convertRowIndexToModel(rows[i]);
        }
        List<TicketObj> tickets = orderTableModel.getTickets(rows);
        // An empty list, for example when no row is selected, only shows a message and sends
        // nothing.
        if (tickets.isEmpty()) {
            JOptionPane.showMessageDialog(this, bundle.getString("MainFrame.message.noTickets"),
                    bundle.getString("Common.dialog.messageTitle"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        TicketsRefundDialog dialog = new TicketsRefundDialog(this, tickets);
        dialog.setVisible(true);
        // Read right after setVisible returns; a null map skips the request.
        Map<Long, BigDecimal> ticketMap = dialog.getTicketMap();
        if (ticketMap != null) {
            send("REFUND_TICKETS", ticketMap, data -> {
                // The answer maps ids to their new holder statuses, and the table is updated in
                // place. The count in the message is the number of entries that were sent.
                orderTableModel.setTicketHolderStatus((Map<Long, TicketObj.HolderStatus>) data);
                JOptionPane.showMessageDialog(this, MessageFormat.format(bundle.getString("MainFrame.message.refunded"), ticketMap.size()),
                        bundle.getString("Common.dialog.resultTitle"), JOptionPane.INFORMATION_MESSAGE);
            });
        }
    }

    /**
     * Sends a command; a successful answer's data goes to the consumer, a refusal is shown.
     */
    private void send(@NotNull String command, Object data, @NotNull Consumer<Object> onSuccess) {
        // The consumer runs only when the response reports success, and the data it gets may be
        // null.
        Env.net.create(command, new Request(data)).send(new NetAdapter<Request, Response>() {
            @Override
            public void onResult(@NotNull NetCommand<Request, Response> netCommand, @NotNull NetResultEvent<Request, Response> result) {
                Response response = result.getResponse();
                if (response.isSuccess()) {
                    onSuccess.accept(response.getData());
                } else {
                    // The server's error message may be null, in which case the dialog shows no
                    // text.
                    JOptionPane.showMessageDialog(MainFrame.this, response.getErrorMessage(),
                            bundle.getString("Common.dialog.errorTitle"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }
}
