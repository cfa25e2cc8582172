/*
 * Builds and sends one request. The request object is serialized and posted with a Command header
 * and the service's authorization, and the answer is deserialized to the response class. Every
 * event goes first to the listener given to send, then to each pool listener, all through the
 * chosen EventMode. STARTED is dispatched before any network work, and the result or error is
 * dispatched later together with FINISHED.
 */
package client.net2;

import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;
import client.net2.listener.TypedNetPoolListener;
import client.net2.listener.mode.EventMode;
import client.net2.service.TypedNetService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * One command, made by {@link client.net2.service.TypedNetPool#create}. Its events go to the listener
 * given to {@link #send} and then to the pool's listeners.
 */
public class NetCommand<Q, R> {
    @NotNull
    private final TypedNetService<Q, R> service;
    @NotNull
    private final DataConverter converter;
    @NotNull
    private final Class<R> responseClass;
    @NotNull
    private final List<TypedNetPoolListener<Q, R>> poolListeners;
    @NotNull
    private final String command;
    private final Q request;
    /**
     * In milliseconds. It is zero unless set, and TypedNetPool.create sets it to the service
     * default.
     */
    private long timeout;
    @NotNull
    private EventMode eventMode = EventMode.STANDARD;

    public NetCommand(@NotNull TypedNetService<Q, R> service, @NotNull DataConverter converter,
                      @NotNull Class<R> responseClass, @NotNull List<TypedNetPoolListener<Q, R>> poolListeners,
                      @NotNull String command, Q request) {
        this.service = service;
        this.converter = converter;
        this.responseClass = responseClass;
        this.poolListeners = poolListeners;
        this.command = command;
        this.request = request;
    }

    @NotNull
    public NetCommand<Q, R> eventMode(@NotNull EventMode eventMode) {
        this.eventMode = eventMode;
        return this;
    }

    /**
     * @param timeout milliseconds for the whole exchange
     */
    @NotNull
    public NetCommand<Q, R> timeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @NotNull
    public String getCommand() {
        return command;
    }

    /**
     * Sends the command without waiting: STARTED now, then the result or error and FINISHED.
     */
    public void send(@NotNull TypedNetPoolListener<Q, R> listener) {
        // Reads the mode once, so an eventMode call during the exchange cannot split this send's
        // events across threads.
        EventMode mode = eventMode;
        long start = System.nanoTime();
        NetEvent<Q, R> started = new NetEvent<>();
        mode.dispatch(() -> each(listener, l -> l.onState(this, started, NetState.STARTED)));
        try {
            byte[] body = converter.serialize(request);
            Map<String, String> headers = new HashMap<>();
            headers.put("Command", command);
            // Read on each send, because the service's authorization is volatile and is set after
            // login.
            String authorization = service.getAuthorization();
            if (authorization != null) {
                headers.put("Authorization", authorization);
            }
            service.getTransport().post(service.getUri(), headers, body, timeout, (answer, failure) -> {
                R response;
                try {
                    if (failure != null) {
                        // Rethrown into the same catch as a deserialization failure, so both reach
                        // fail the same way.
                        throw failure;
                    }
                    response = converter.deserialize(answer, responseClass);
                } catch (Throwable e) {
                    // Returns so the result path below never runs for a failed answer.
                    fail(listener, mode, e);
                    return;
                }
                // Time from the start of send to the decoded answer. For example, 1_500_000_000 ns
                // gives 1500 ms, and the telemetry reads "LOGIN: 1500 ms, sent 120 B, received 480
                // B".
                long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                NetResultEvent<Q, R> result = new NetResultEvent<>(response, command + ": " + millis + " ms, sent "
                        + body.length + " B, received " + answer.length + " B");
                finish(listener, mode, result, l -> l.onResult(this, result));
            });
        } catch (Exception e) {
            // Covers serialize, header setup or post throwing before any callback, such as a
            // request the converter cannot write.
            fail(listener, mode, e);
        }
    }

    private void fail(TypedNetPoolListener<Q, R> listener, EventMode mode, Throwable failure) {
        NetErrorEvent<Q, R> error = new NetErrorEvent<>(failure);
        finish(listener, mode, error, l -> l.onError(this, error));
    }

    private void finish(TypedNetPoolListener<Q, R> listener, EventMode mode, NetEvent<Q, R> event,
                        Consumer<TypedNetPoolListener<Q, R>> call) {
        // The result or error call and FINISHED run in one dispatched task, so listeners see them
        // in that order on one thread.
        mode.dispatch(() -> {
            each(listener, call);
            each(listener, l -> l.onState(this, event, NetState.FINISHED));
        });
    }

    private void each(TypedNetPoolListener<Q, R> listener, Consumer<TypedNetPoolListener<Q, R>> call) {
        call.accept(listener);
        // This list is the pool's own list, not a copy, so listeners added to the pool after
        // create still get this command's later events.
        poolListeners.forEach(call);
    }
}
