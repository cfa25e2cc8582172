/*
 * Carries the Throwable that ended a command, such as a transport failure, a conversion error or a
 * non-200 status.
 */
package client.net2.listener;

import org.jetbrains.annotations.NotNull;

/**
 * A command that got no answer.
 */
public class NetErrorEvent<Q, R> extends NetEvent<Q, R> {
    @NotNull
    private final Throwable failure;

    public NetErrorEvent(@NotNull Throwable failure) {
        this.failure = failure;
    }

    @NotNull
    public Throwable getFailure() {
        return failure;
    }
}
