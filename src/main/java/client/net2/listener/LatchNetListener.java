/*
 * Wraps another listener and forwards every event to it. It counts a one-shot latch down on the
 * first result or error, so a sending thread can block in awaitUninterruptibly until the answer
 * has been handled. With EDT_INVOKE_LATER, waiting on the event dispatch thread would block the
 * very thread the events need.
 */
package client.net2.listener;

import client.net2.NetCommand;

import java.util.concurrent.CountDownLatch;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the events on and lets a thread wait for the first result or error.
 */
public class LatchNetListener<Q, R> implements TypedNetPoolListener<Q, R> {
    private final CountDownLatch latch = new CountDownLatch(1);
    @NotNull
    private final TypedNetPoolListener<Q, R> listener;

    public LatchNetListener(@NotNull TypedNetPoolListener<Q, R> listener) {
        this.listener = listener;
    }

    @Override
    public void onState(@NotNull NetCommand<Q, R> netCommand, @NotNull NetEvent<Q, R> event, @NotNull NetState state) {
        listener.onState(netCommand, event, state);
    }

    @Override
    public void onResult(@NotNull NetCommand<Q, R> netCommand, @NotNull NetResultEvent<Q, R> result) {
        try {
            listener.onResult(netCommand, result);
        } finally {
            // Done in finally, so the waiting thread is released even when the wrapped listener
            // throws.
            latch.countDown();
        }
    }

    @Override
    public void onError(@NotNull NetCommand<Q, R> netCommand, @NotNull NetErrorEvent<Q, R> error) {
        try {
            listener.onError(netCommand, error);
        } finally {
            latch.countDown();
        }
    }

    /**
     * Waits for the result or error, also through interrupts; the interrupt flag is restored after.
     */
    public void awaitUninterruptibly() {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                // Keeps waiting and only remembers the interrupt.
                interrupted = true;
            }
        }
        if (interrupted) {
            // Sets the flag again so callers further up the stack still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
