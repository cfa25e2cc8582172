package client.component;

import client.utils.Position;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScrollOptionPane {
    /**
     * Like {@link JOptionPane#showOptionDialog}, but a String message is shown in a scrollable,
     * wrapping text area. Returns the chosen option's index in options, or
     * {@link JOptionPane#CLOSED_OPTION} when the dialog is closed without a choice.
     */
    public static int showOptionDialog(@Nullable Component parent, @NotNull Object message, String title, int optionType,
                                       int messageType, @Nullable Icon icon, @NotNull Object[] options,
                                       Object initialValue, @NotNull Position position) {
        // Only a String is wrapped. Components and other message objects go to JOptionPane
        // unchanged.
        if (message instanceof String) {
            JTextArea area = new JTextArea((String) message);
            area.setEditable(false);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            // show the start of a long text
            area.setCaretPosition(0);
            JScrollPane scrollPane = new JScrollPane(area);
            // The fixed size keeps a long text from stretching the dialog. The area wraps at the
            // 400 px width and scrolls vertically.
            scrollPane.setPreferredSize(new Dimension(400, 200));
            message = scrollPane;
        }
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        JDialog dialog = pane.createDialog(parent, title);
        position.apply(dialog, parent);
        dialog.setVisible(true);
        // createDialog gives a modal dialog, so setVisible blocks until the user chooses or closes
        // it. Only then is the dialog disposed and the value read.
        dialog.dispose();
        // closing the window leaves the value null, which is in no options
        return Arrays.asList(options).indexOf(pane.getValue());
    }
}
