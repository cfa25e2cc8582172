/*
 * A window that hides when closed and holds a read-only, scrolling text pane. Callers get the pane
 * and its regular and red error styles through the getters to append console text.
 */
package client.component;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Shows console output; closing hides it.
 */
public class ConsoleFrame extends JFrame {
    private final JTextPane consoleTextPane = new JTextPane();
    private final Style regularStyle = consoleTextPane.addStyle("regular", null);
    /**
     * Made with regularStyle as its parent, so the error style takes every regular attribute and
     * changes only the foreground, which the constructor sets.
     */
    private final Style errorStyle = consoleTextPane.addStyle("error", regularStyle);

    public ConsoleFrame() {
        super("Console");
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        StyleConstants.setForeground(errorStyle, Color.RED);
        consoleTextPane.setEditable(false);
        add(new JScrollPane(consoleTextPane));
        setSize(700, 400);
    }

    @NotNull
    public JTextPane getConsoleTextPane() {
        return consoleTextPane;
    }

    @NotNull
    public Style getRegularStyle() {
        return regularStyle;
    }

    @NotNull
    public Style getErrorStyle() {
        return errorStyle;
    }
}
