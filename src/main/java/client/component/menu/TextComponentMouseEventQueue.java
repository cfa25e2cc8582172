package client.component.menu;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a Cut / Copy / Paste / Select all popup menu on a popup trigger over any text component.
 */
public class TextComponentMouseEventQueue extends EventQueue {
    @Override
    protected void dispatchEvent(@NotNull AWTEvent event) {
        // Dispatch runs first, so the component's own handlers, including any popup of its own,
        // get the event before the check below.
        super.dispatchEvent(event);
        // Swing consumes every native mouse event it retargets to a lightweight component, so
        // "already handled" is told by a popup menu (e.g. the component's own) being open now.
        if (!(event instanceof MouseEvent) || !((MouseEvent) event).isPopupTrigger()
                || MenuSelectionManager.defaultManager().getSelectedPath().length > 0) {
            return;
        }
        MouseEvent e = (MouseEvent) event;
        Component source = e.getComponent();
        // The event's component can be a container. The deepest component under the point is the
        // one actually clicked.
        Component target = SwingUtilities.getDeepestComponentAt(source, e.getX(), e.getY());
        if (!(target instanceof JTextComponent)) {
            return;
        }
        JTextComponent text = (JTextComponent) target;
        boolean editable = text.isEditable() && text.isEnabled();
        // Cut and Copy are enabled only for a non-empty selection. Cut and Paste also need an
        // editable, enabled component.
        boolean selected = text.getSelectionStart() != text.getSelectionEnd();
        ResourceBundle bundle = ResourceBundle.getBundle("resources.locale");
        JPopupMenu menu = new JPopupMenu();
        add(menu, bundle.getString("Common.menu.cut"), editable && selected, text::cut);
        add(menu, bundle.getString("Common.menu.copy"), selected, text::copy);
        add(menu, bundle.getString("Common.menu.paste"), editable, text::paste);
        menu.addSeparator();
        add(menu, bundle.getString("Common.menu.selectAll"), true, text::selectAll);
        // The menu is placed relative to the text component, so the point is converted out of the
        // event source's coordinates.
        Point p = SwingUtilities.convertPoint(source, e.getPoint(), text);
        menu.show(text, p.x, p.y);
    }

    private static void add(JPopupMenu menu, String text, boolean enabled, Runnable action) {
        JMenuItem item = menu.add(text);
        item.setEnabled(enabled);
        item.addActionListener(e -> action.run());
    }
}
