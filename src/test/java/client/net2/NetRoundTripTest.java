/*
 * Sends client net2 commands end to end over HTTP to a StandInServer, with data encoded by
 * one-nio. setUp starts the server and a Jetty transport, builds a TypedNetService for the
 * reporter path and wraps it in a TypedNetPool. Each test sends commands through send or call,
 * both of which block until the listener reports completion. tearDown stops the transport and then
 * the server. The tests cover login and moving a session to another host name, filtered orders and
 * refunds, and an error when nothing listens on the port.
 */
package client.net2;

import static org.junit.Assert.*;

import client.net2.jetty.JettyNetTransport;
import client.net2.listener.LatchNetListener;
import client.net2.listener.NetAdapter;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetResultEvent;
import client.net2.listener.mode.EventMode;
import client.net2.onenio.OneNioDataConverter;
import client.net2.service.TypedNetPool;
import client.net2.service.TypedNetService;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.StandInServer;
import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.UserType;
import server.protocol2.common.LoginUser;
import server.protocol2.common.UserMessage;
import server.protocol2.reporter.OrderObj;
import server.protocol2.reporter.TicketObj.HolderStatus;

/**
 * Covers the casts of response data to generic List, Map and event types.
 */
@SuppressWarnings("unchecked")
public class NetRoundTripTest {
    private StandInServer server;
    private JettyNetTransport transport;
    private TypedNetService<Request, Response> service;
    private TypedNetPool<Request, Response> pool;

    /**
     * Keeps the last event it receives, whether a result or an error, so the test can inspect it
     * afterwards.
     */
    private static class Recorder extends NetAdapter<Request, Response> {
        /**
         * An AtomicReference, so a value set by whichever thread runs the callback is seen by the
         * test thread that reads it.
         */
        final AtomicReference<NetEvent<Request, Response>> event = new AtomicReference<>();

        @Override
        public void onResult(NetCommand<Request, Response> command, NetResultEvent<Request, Response> result) {
            event.set(result);
        }

        @Override
        public void onError(NetCommand<Request, Response> command, NetErrorEvent<Request, Response> error) {
            event.set(error);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started with port 0; getPort then gives the port it actually listens on, and the URIs
        // below use it.
        server = StandInServer.start(0);
        transport = new JettyNetTransport(5000);
        transport.start();
        // The default timeout and the STANDARD event mode apply to every command created through
        // this service.
        service = new TypedNetService.Builder<>(URI.create("http://localhost:" + server.getPort() + "/reporter"),
                transport, new OneNioDataConverter(), Request.class, Response.class)
                .withDefaultTimeout(5000).withDefaultEventMode(EventMode.STANDARD).build();
        // Commands come from this pool. Tests may replace the pool to point at another service.
        pool = new TypedNetPool<>(service);
    }

    @After
    public void tearDown() {
        transport.tryStop();
        server.stop();
    }

    /**
     * Wraps the Recorder in a LatchNetListener and waits until the command has finished, then
     * returns the event the Recorder saw. There is no timeout here, so a stalled request depends
     * on the default timeout set in setUp.
     */
    private NetEvent<Request, Response> send(String command, Object data) {
        Recorder recorder = new Recorder();
        LatchNetListener<Request, Response> listener = new LatchNetListener<>(recorder);
        pool.create(command, new Request(data)).send(listener);
        listener.awaitUninterruptibly();
        return recorder.event.get();
    }

    private Response call(String command, Object data) {
        // If the command ended in an error event, this cast throws ClassCastException and fails
        // the test.
        return ((NetResultEvent<Request, Response>) send(command, data)).getResponse();
    }

    private Object[] login() {
        // The reply data is an array: the LoginUser, the user's messages and the authorization
        // string.
        Object[] data = (Object[]) call("LOGIN", new String[]{"operator", "operator"}).getData();
        // Setting the token on the service makes every later command from the pool carry it.
        service.setAuthorization((String) data[2]);
        return data;
    }

    @Test
    public void sessionLifecycle() {
        // A wrong password yields a failed Response carrying a message, not an error event, so
        // call can still cast it.
        Response refused = call("LOGIN", new String[]{"operator", "wrong"});
        assertFalse(refused.isSuccess());
        assertEquals("Wrong login or password", refused.getErrorMessage());
        // Before a successful login, REFRESH is refused.
        assertEquals("Not logged in", call("REFRESH", null).getErrorMessage());

        // The pool listener is added before login, so the LOGIN result also reaches it.
        Recorder poolRecorder = new Recorder();
        LatchNetListener<Request, Response> poolListener = new LatchNetListener<>(poolRecorder);
        pool.addPoolListener(poolListener);
        Object[] data = login();
        assertEquals(UserType.OPERATOR, ((LoginUser) data[0]).getUserType());
        assertEquals(2, ((UserMessage[]) data[1]).length);
        // Waits for the pool listener separately, because it can complete apart from the command's
        // own listener.
        poolListener.awaitUninterruptibly();
        String telemetry = ((NetResultEvent<Request, Response>) poolRecorder.event.get()).getTelemetry();
        // The telemetry text starts with the command name.
        assertTrue(telemetry, telemetry.startsWith("LOGIN: "));

        TypedNetService<Request, Response> moved = service.newBuilder()
                .withUri(URI.create("http://127.0.0.1:" + server.getPort() + "/reporter")).build();
        assertEquals(data[2], moved.getAuthorization());
        // The new pool sends through the moved service. REFRESH succeeding there shows the session
        // follows the token, not the host name.
        pool = pool.duplicate(moved);
        assertTrue(call("REFRESH", null).isSuccess());
        assertTrue(call("LOGOUT", null).isSuccess());
        // After LOGOUT, the same token is refused.
        assertEquals("Not logged in", call("REFRESH", null).getErrorMessage());
    }

    @Test
    public void ordersAndRefunds() {
        login();
        // The filter array is passed as given. The server answers with orders 1002, 1004 and 1006,
        // in that order.
        List<OrderObj> orders = (List<OrderObj>) call("GET_ORDERS", new long[]{0, 0, 0, 2, 0}).getData();
        assertEquals("[1002, 1004, 1006]", Arrays.toString(orders.stream().mapToLong(OrderObj::getId).toArray()));
        OrderObj mixed = orders.get(0);
        // The first order has two tickets, one of them matching the filter. Its total is 3300.00,
        // of which the matching ticket accounts for 1800.00.
        assertEquals(2, mixed.getTicketQuantity());
        assertEquals(1, mixed.getFilteredTicketQuantity());
        assertEquals(new BigDecimal("3300.00"), mixed.getTotalSum());
        assertEquals(new BigDecimal("1800.00"), mixed.getFilteredTotalSum());

        Map<Long, BigDecimal> refund = new HashMap<>();
        // A null amount refunds ticket 301, and the reply maps its id to REFUNDED.
        refund.put(301L, null);
        assertEquals(HolderStatus.REFUNDED, ((Map<Long, HolderStatus>) call("REFUND_TICKETS", refund).getData()).get(301L));
        // Refunding the same ticket again fails with a message naming it.
        assertEquals("Ticket 301 is already refunded", call("REFUND_TICKETS", refund).getErrorMessage());
        refund.clear();
        // Ticket 302 with an amount of 100.00 is refused.
        refund.put(302L, new BigDecimal("100.00"));
        assertFalse(call("REFUND_TICKETS", refund).isSuccess());
        OrderObj paid = ((List<OrderObj>) call("GET_ORDERS", new long[]{0, 0, 0, 0, 31}).getData()).get(0);
        // With the second filter, the first seat of the first order returned reads REFUNDED.
        assertEquals(HolderStatus.REFUNDED, paid.getSeatList().get(0).getHolderStatus());
    }

    @Test
    public void closedPortReachesOnError() throws Exception {
        int port;
        // Binding to port 0 on loopback gets a port number, and the socket closes when the try
        // block ends. Unless something else takes the port, connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // A pool built on a service aimed at that port; it keeps the other defaults from setUp.
        pool = new TypedNetPool<>(service.newBuilder().withUri(URI.create("http://localhost:" + port + "/")).build());
        // The failed connection reaches the listener as an error event, not as a result.
        assertTrue(send("REFRESH", null) instanceof NetErrorEvent);
    }
}
