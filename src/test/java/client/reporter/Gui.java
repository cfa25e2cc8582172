package client.reporter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds and drives the program's windows as a user would.
 */
public final class Gui {
    private Gui() {
    }

    /**
     * Must not be called on the Swing thread itself, where invokeAndWait throws. An exception
     * inside the runnable reaches the test wrapped in InvocationTargetException.
     */
    public static void edt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Waits up to 10 s for the condition.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 polls of 50 ms make the 10 s. The condition is tested once more after the loop, so
        // one met during the last sleep still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Waits for a showing window of the type that matches.
     */
    public static <T extends Window> T window(Class<T> type, Predicate<T> predicate) throws InterruptedException {
        AtomicReference<T> found = new AtomicReference<>();
        await(() -> {
            // When several windows match, the last one in getWindows order is returned.
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && predicate.test(type.cast(window))) {
                    found.set(type.cast(window));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * The showing option pane's message, after which its button with the text is clicked.
     */
    public static String answer(String button) throws Exception {
        // Any showing window that holds an option pane at any depth.
        Window dialog = window(Window.class, w -> find(w, JOptionPane.class, p -> true) != null);
        Object message = find(dialog, JOptionPane.class, p -> true).getMessage();
        click(dialog, button);
        // Waiting for the close keeps the next answer from finding this same pane.
        await(() -> !dialog.isShowing());
        // a long message is shown in a text component
        return message instanceof Component ? find((Component) message, JTextComponent.class, t -> true).getText() : String.valueOf(message);
    }

    /**
     * Depth first, the component itself before its children; null when nothing matches.
     */
    public static <T extends Component> T find(Component component, Class<T> type, Predicate<T> predicate) {
        if (type.isInstance(component) && predicate.test(type.cast(component))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks later on the Swing thread, so a modal dialog it opens doesn't block the test.
     */
    public static void click(Component root, String text) {
        // The first button in depth-first order whose text is exactly equal. A missing one fails
        // at once instead of waiting.
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeLater(button::doClick);
    }
}
