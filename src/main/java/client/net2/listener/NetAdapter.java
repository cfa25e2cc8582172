/*
 * Empty versions of all three callbacks, so a caller can extend it and override only onResult or
 * onError, as the login window does.
 */
package client.net2.listener;

import client.net2.NetCommand;

import org.jetbrains.annotations.NotNull;

/**
 * A listener that does nothing.
 */
public class NetAdapter<Q, R> implements TypedNetPoolListener<Q, R> {
    @Override
    public void onState(@NotNull NetCommand<Q, R> netCommand, @NotNull NetEvent<Q, R> event, @NotNull NetState state) {
    }

    @Override
    public void onResult(@NotNull NetCommand<Q, R> netCommand, @NotNull NetResultEvent<Q, R> result) {
    }

    @Override
    public void onError(@NotNull NetCommand<Q, R> netCommand, @NotNull NetErrorEvent<Q, R> error) {
    }
}
