package client.net2.listener.mode;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * The thread on which a command's events are delivered.
 */
public enum EventMode {
    /**
     * On the Swing event dispatch thread, via {@link SwingUtilities#invokeLater}.
     */
    EDT_INVOKE_LATER,
    /**
     * On the thread that sent the command or got the answer.
     */
    STANDARD;

    public void dispatch(@NotNull Runnable runnable) {
        if (this == EDT_INVOKE_LATER) {
            SwingUtilities.invokeLater(runnable);
        } else {
            // The task runs inline, so a listener's exception reaches the sender or the transport
            // callback.
            runnable.run();
        }
    }
}
