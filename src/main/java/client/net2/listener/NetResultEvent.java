package client.net2.listener;

import org.jetbrains.annotations.NotNull;

/**
 * The answer to a command.
 */
public class NetResultEvent<Q, R> extends NetEvent<Q, R> {
    /**
     * Built only after the answer was decoded and cast to the command's response class.
     */
    @NotNull
    private final R response;
    @NotNull
    private final String telemetry;

    public NetResultEvent(@NotNull R response, @NotNull String telemetry) {
        this.response = response;
        this.telemetry = telemetry;
    }

    @NotNull
    public R getResponse() {
        return response;
    }

    /**
     * One line: the command, its time and the bytes sent and received.
     */
    @NotNull
    public String getTelemetry() {
        return telemetry;
    }
}
