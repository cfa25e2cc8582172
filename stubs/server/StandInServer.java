/*
 * A stand-in for the reporter's server, used for trying and testing the client. It is not the
 * product's server: it answers the client's commands over HTTP from a small data set built in
 * memory at start, and forgets every change when it stops.
 */
package server;

import client.net2.DataConverter;
import client.net2.io.SerializationDataConverter;
import client.net2.onenio.OneNioDataConverter;
import client.utils.Utils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.AcquiringObj;
import server.protocol2.common.FrontendType;
import server.protocol2.common.GatewayObj;
import server.protocol2.common.KindObj;
import server.protocol2.common.LoginUser;
import server.protocol2.common.PaymentMethodObj;
import server.protocol2.common.UserMessage;
import server.protocol2.onenio.OneNioSerializer;
import server.protocol2.reporter.GatewayOrderObj;
import server.protocol2.reporter.OrderObj;
import server.protocol2.reporter.OrderObj.Status;
import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.RAgent;
import server.protocol2.reporter.RCity;
import server.protocol2.reporter.RFrontend;
import server.protocol2.reporter.ROrganizer;
import server.protocol2.reporter.RVenue;
import server.protocol2.reporter.SeatLocationObj;
import server.protocol2.reporter.TicketObj;
import server.protocol2.reporter.TicketObj.HolderStatus;

public final class StandInServer {
    private static final Currency RUB = Currency.getInstance("RUB");
    private static final Currency EUR = Currency.getInstance("EUR");
    private static final PaymentMethodObj CARD = new PaymentMethodObj(1, "Bank card");
    private static final PaymentMethodObj CASH = new PaymentMethodObj(2, "Cash");

    private final HttpServer http;
    private final DataConverter converter;
    private final Map<String, Account> accounts = new HashMap<>();
    /** Open sessions by their authorization. */
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<Long, ROrganizer> organizers = new LinkedHashMap<>();
    private final Map<Long, RCity> cities = new LinkedHashMap<>();
    private final Map<Long, RVenue> venues = new LinkedHashMap<>();
    private final Map<Long, RAction> actions = new LinkedHashMap<>();
    private final Map<Long, RActionEvent> events = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<Long, TicketObj> tickets = new HashMap<>();
    private final Map<Long, Order> ticketOrders = new HashMap<>();

    private static final class Account {
        final String login;
        final String password;
        final LoginUser user;
        final UserMessage[] messages;

        Account(String login, String password, LoginUser user, UserMessage... messages) {
            this.login = login;
            this.password = password;
            this.user = user;
            this.messages = messages;
        }
    }

    private static final class Order {
        final long id;
        final ZonedDateTime date;
        final Status status;
        final Currency currency;
        @Nullable
        final AcquiringObj acquiring;
        @Nullable
        final String email;
        @Nullable
        final Boolean emailSent;
        final List<TicketObj> tickets = new ArrayList<>();
        final List<GatewayOrderObj> gateways = new ArrayList<>();

        Order(long id, int daysAgo, Status status, Currency currency, @Nullable AcquiringObj acquiring,
              @Nullable String email, @Nullable Boolean emailSent) {
            this.id = id;
            this.date = ZonedDateTime.now().truncatedTo(ChronoUnit.MINUTES).minusDays(daysAgo);
            this.status = status;
            this.currency = currency;
            this.acquiring = acquiring;
            this.email = email;
            this.emailSent = emailSent;
        }
    }

    private StandInServer(int port) throws IOException {
        if (Utils.getJavaMajorVersion() > 23) {
            converter = new SerializationDataConverter();
        } else {
            converter = new OneNioDataConverter();
            OneNioSerializer.init(true);
        }
        accounts.put("operator", new Account("operator", "operator", new LoginUser(1, "Operator", UserType.OPERATOR),
                new UserMessage(new UUID(0, 1), "Welcome to the stand-in server."),
                new UserMessage(new UUID(0, 2), "Newest message: ticket refunds are open.")));
        accounts.put("organizer", new Account("organizer", "organizer", new LoginUser(2, "Organizer", UserType.ORGANIZER)));

        organizers.put(1L, new ROrganizer(1, "Northern Philharmonic"));
        organizers.put(2L, new ROrganizer(2, "Riverside Theatre"));
        cities.put(1L, new RCity(1, "Moscow"));
        cities.put(2L, new RCity(2, "Saint Petersburg"));
        venues.put(1L, new RVenue(1, 1, "Grand Hall"));
        venues.put(2L, new RVenue(2, 1, "Chamber Stage"));
        venues.put(3L, new RVenue(3, 2, "Riverside Stage"));
        action(1, 1, KindObj.CONCERT, "Symphony Night");
        action(2, 2, KindObj.THEATRE, "The Seagull").setSellEnd(true);
        action(3, 1, KindObj.CONCERT, "Vienna Strings");
        event(11, 1, 1, 10, RUB);
        event(12, 1, 3, 12, RUB);
        event(21, 2, 2, 7, RUB);
        event(22, 2, 2, 8, RUB);
        event(31, 3, 2, 20, EUR);

        AcquiringObj acquiring = AcquiringObj.getInstance(1, 1, "Internet acquiring", "First Bank", 1, "Card payments");
        Order order = order(new Order(1001, 6, Status.PAID, RUB, null, "anna@example.com", true));
        ticket(order, 101, 11, "Stalls", new SeatLocationObj("Stalls", "5", "12"), "3000.00", "3300.00");
        ticket(order, 102, 11, "Stalls", new SeatLocationObj("Stalls", "5", "13"), "3000.00", "3300.00");
        order = order(new Order(1002, 5, Status.PAID, RUB, acquiring, "boris@example.com", false));
        gateway(order, 1, 1, "Web shop");
        ticket(order, 201, 12, "Dance floor", null, "1500.00", "1500.00");
        ticket(order, 202, 21, "Balcony", new SeatLocationObj("Balcony", "2", "7"), "2000.00", "1800.00");
        order = order(new Order(1003, 4, Status.PAID, EUR, acquiring, null, null));
        gateway(order, 2, 1, "Partner site");
        ticket(order, 301, 31, "Parterre", new SeatLocationObj("Parterre", "1", "1"), "80.00", "88.00");
        ticket(order, 302, 31, "Parterre", new SeatLocationObj("Parterre", "1", "2"), "80.00", "88.00");
        ticket(order, 303, 31, "Standing", null, "40.00", "40.00");
        order = order(new Order(1004, 3, Status.NEW, RUB, null, null, null));
        ticket(order, 401, 22, "Stalls", null, "2500.00", "2500.00");
        order = order(new Order(1005, 2, Status.CANCELLED, EUR, acquiring, "clara@example.com", false));
        gateway(order, 3, 2, "Theatre site");
        ticket(order, 501, 31, "Standing", null, "40.00", "40.00");
        order = order(new Order(1006, 1, Status.PAID, RUB, null, "dmitry@example.com", true));
        ticket(order, 601, 21, "Stalls", new SeatLocationObj("Stalls", "3", "4"), "2500.00", "2250.00");

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    private RAction action(long id, long organizerId, KindObj kind, String name) {
        RAction action = new RAction(id, organizerId, organizers.get(organizerId).getName(), kind, name);
        actions.put(id, action);
        return action;
    }

    private void event(long id, long actionId, long venueId, int inDays, Currency currency) {
        events.put(id, new RActionEvent(id, actionId, venueId, LocalDate.now().plusDays(inDays).atTime(19, 0), currency));
        actions.get(actionId).getVenueIdSet().add(venueId);
        actions.get(actionId).getCityIdSet().add(venues.get(venueId).getCityId());
    }

    private Order order(Order order) {
        orders.put(order.id, order);
        return order;
    }

    private void gateway(Order order, long id, long organizerId, String name) {
        GatewayObj gateway = GatewayObj.getInstance(id, organizerId, name, organizers.get(organizerId).getName(), null, null);
        order.gateways.add(new GatewayOrderObj(gateway, order.id));
    }

    private void ticket(Order order, long id, long eventId, String category, @Nullable SeatLocationObj seat,
                        String price, String totalPrice) {
        TicketObj ticket = new TicketObj(id, events.get(eventId), category, seat, new BigDecimal(price),
                new BigDecimal(totalPrice), HolderStatus.SOLD);
        order.tickets.add(ticket);
        tickets.put(id, ticket);
        ticketOrders.put(id, order);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Stand-in reporter server listening on http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/reporter");
    }

    /**
     * @param port 0 for any free port
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            byte[] answer = serve(exchange.getRequestHeaders().getFirst("Command"),
                    exchange.getRequestHeaders().getFirst("Authorization"), body.toByteArray());
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /**
     * Runs one command and returns its serialized Response.
     */
    private synchronized byte[] serve(@Nullable String command, @Nullable String authorization, byte[] body)
            throws Exception {
        Account account = authorization == null ? null : sessions.get(authorization);
        String who = account == null ? "unknown" : account.login;
        Response response;
        try {
            Object data = converter.deserialize(body, Request.class).getData();
            if ("LOGIN".equals(command)) {
                String[] credentials = (String[]) data;
                who = credentials[0];
                response = login(credentials[0], credentials[1]);
            } else if (account == null) {
                response = Response.error("Not logged in", null);
            } else {
                response = execute(String.valueOf(command), authorization, data);
            }
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            response = Response.error(e.toString(), trace.toString());
        }
        System.out.println(command + " from " + who + ": " + (response.isSuccess() ? "ok"
                : (response.getExceptionStackTrace() == null ? "refused: " : "failed: ") + response.getErrorMessage()));
        return converter.serialize(response);
    }

    private Response login(String login, String password) {
        Account account = accounts.get(login);
        if (account == null || !account.password.equals(password)) {
            return Response.error("Wrong login or password", null);
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        return Response.success(new Object[]{account.user, account.messages, session});
    }

    @SuppressWarnings("unchecked")
    private Response execute(String command, String authorization, Object data) {
        switch (command) {
            case "LOGOUT":
                sessions.remove(authorization);
                return Response.success(null);
            case "REFRESH":
                return Response.success(new Object[]{new ArrayList<>(organizers.values()),
                        new ArrayList<>(cities.values()), new ArrayList<>(venues.values()),
                        new ArrayList<>(actions.values()), new ArrayList<>(events.values())});
            case "GET_ORDERS":
                return Response.success(getOrders((long[]) data));
            case "REFUND_TICKETS":
                return refund((Map<Long, BigDecimal>) data);
            default:
                return Response.error("Unknown command: " + command, null);
        }
    }

    /**
     * @param filter organizer, city, venue, action and event id; 0 matches any
     */
    private ArrayList<OrderObj> getOrders(long[] filter) {
        ArrayList<OrderObj> result = new ArrayList<>();
        for (Order order : orders.values()) {
            List<TicketObj> matching = new ArrayList<>();
            for (TicketObj ticket : order.tickets) {
                RActionEvent event = ticket.getActionEvent();
                RAction action = actions.get(event.getActionId());
                long[] ids = {action.getOrganizerId(), venues.get(event.getVenueId()).getCityId(),
                        event.getVenueId(), action.getId(), event.getId()};
                boolean matches = true;
                for (int i = 0; i < ids.length; i++) {
                    matches &= filter[i] == 0 || filter[i] == ids[i];
                }
                if (matches) {
                    matching.add(ticket);
                }
            }
            if (!matching.isEmpty()) {
                result.add(toOrderObj(order, matching));
            }
        }
        return result;
    }

    private static OrderObj toOrderObj(Order order, List<TicketObj> matching) {
        BigDecimal[] all = sums(order.tickets);
        BigDecimal[] filtered = sums(matching);
        boolean card = order.acquiring != null;
        boolean paidByCard = card && order.status == Status.PAID;
        long agentId = card ? 2 : 1;
        OrderObj obj = new OrderObj(order.id, order.date, false, order.date.plusDays(1),
                order.status == Status.PAID ? order.date.plusMinutes(3) : null, order.currency, order.status,
                new RAgent(agentId, card ? "Web shop" : "Box office"),
                new RFrontend(agentId, agentId, card ? "Web site" : "Main box office",
                        new FrontendType(agentId, card ? "Website" : "Cashier desk")),
                new OrderObj.User(1), card ? CARD : CASH, order.acquiring,
                all[0], all[1], all[2], all[3], order.tickets.size(),
                filtered[0], filtered[1], filtered[2], filtered[3], matching.size(),
                order.email, order.emailSent, card ? "+7 900 000-10-" + order.id % 100 : null,
                card ? "Buyer " + order.id : null, paidByCard ? "PB-" + order.id : null,
                paidByCard ? "DEPOSITED" : null, paidByCard ? "Approved" : null,
                paidByCard ? "51200" + order.id : null, paidByCard ? "411111******1111" : null,
                paidByCard ? "First Bank" : null);
        for (TicketObj ticket : order.tickets) {
            (ticket.getSeatLocation() == null ? obj.getTicketList() : obj.getSeatList()).add(ticket);
        }
        obj.getGatewayOrderList().addAll(order.gateways);
        return obj;
    }

    /**
     * @return sum of prices, discount, charge, sum of total prices
     */
    private static BigDecimal[] sums(List<TicketObj> list) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (TicketObj ticket : list) {
            BigDecimal difference = ticket.getTotalPrice().subtract(ticket.getPrice());
            sums[0] = sums[0].add(ticket.getPrice());
            sums[1] = sums[1].add(difference.negate().max(BigDecimal.ZERO));
            sums[2] = sums[2].add(difference.max(BigDecimal.ZERO));
            sums[3] = sums[3].add(ticket.getTotalPrice());
        }
        return sums;
    }

    /**
     * @param refunds ticket id to refund price, null for the full total price
     */
    private Response refund(Map<Long, BigDecimal> refunds) {
        for (Map.Entry<Long, BigDecimal> entry : refunds.entrySet()) {
            TicketObj ticket = tickets.get(entry.getKey());
            BigDecimal price = entry.getValue();
            String problem = ticket == null ? "is unknown"
                    : ticketOrders.get(ticket.getId()).status != Status.PAID ? "is not in a paid order"
                    : ticket.getHolderStatus() == HolderStatus.REFUNDED ? "is already refunded"
                    : price != null && (price.signum() < 0 || price.compareTo(ticket.getTotalPrice()) > 0)
                    ? "cannot be refunded for " + price + ": the range is 0.." + ticket.getTotalPrice()
                    : null;
            if (problem != null) {
                return Response.error("Ticket " + entry.getKey() + " " + problem, null);
            }
        }
        HashMap<Long, HolderStatus> result = new HashMap<>();
        for (Map.Entry<Long, BigDecimal> entry : refunds.entrySet()) {
            TicketObj ticket = tickets.get(entry.getKey());
            ticket.setHolderStatus(HolderStatus.REFUNDED);
            result.put(ticket.getId(), HolderStatus.REFUNDED);
            System.out.println("Ticket " + ticket.getId() + " refunded: "
                    + (entry.getValue() == null ? ticket.getTotalPrice() : entry.getValue()) + " "
                    + ticketOrders.get(ticket.getId()).currency);
        }
        return Response.success(result);
    }
}
