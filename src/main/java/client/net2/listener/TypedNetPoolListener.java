package client.net2.listener;

import client.net2.NetCommand;

import org.jetbrains.annotations.NotNull;

/**
 * Gets the events of a command, or of every command of a pool.
 */
public interface TypedNetPoolListener<Q, R> {
    /**
     * STARTED comes before the request is posted. FINISHED comes right after onResult or onError,
     * on the thread the command's event mode picks.
     */
    void onState(@NotNull NetCommand<Q, R> netCommand, @NotNull NetEvent<Q, R> event, @NotNull NetState state);

    void onResult(@NotNull NetCommand<Q, R> netCommand, @NotNull NetResultEvent<Q, R> result);

    void onError(@NotNull NetCommand<Q, R> netCommand, @NotNull NetErrorEvent<Q, R> error);
}
