package client.reporter.component.renderer;

import client.component.suggestion.ElementToStringConverter;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import server.protocol2.reporter.RAction;

/**
 * Отрисовка событий в списке.
 * 
 * @see ListCellRenderer
 * @see DefaultListCellRenderer
 */
public class ActionListRenderer  
    implements ListCellRenderer<RAction>, 
               ElementToStringConverter<RAction> {
    /**
     * A single delegate renderer is reused for every cell, so it must be used only on the Swing
     * event thread.
     */
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    private boolean showOrganizer;

    @Override
    public Component getListCellRendererComponent(JList<? extends RAction> list, RAction value, int index, boolean isSelected, boolean cellHasFocus) {
        // Получаем компонент стандартного отрисовщика
        // и добавим немного логики для смены стиля события
        final Component component = renderer.getListCellRendererComponent(
            list, 
            stringValue(value), 
            index, 
            isSelected, 
            cellHasFocus);

        // Если продажа по событию завершена,
        // используем обычный стиль шрифта
        if (value != null && value.isSellEnd()) {
            // Only ended events are switched to the plain style; other events keep whatever font
            // the delegate sets.
            component.setFont(component
                .getFont()
                .deriveFont(Font.PLAIN));
        }

        return component;
    }

    @Override
    public String stringValue(RAction value) {
        // A null element renders as an empty string rather than failing.
        if (value == null) {
            return "";
        }

        // Для события с нулевым идентификатором
        // выводим только его название
        if (value.getId() == 0L) {
            // An id of 0 gets no "[id]" prefix and no organizer, only the name.
            return value.getName();
        }

        // Добавляем перед идентификатором события
        // имя организатора, если выбрали такую опцию
        String str = "";
        if(showOrganizer) {
            // Example with the option on: organizer "Org", id 42, name "Show" gives "[Org][42]
            // Show".
            str = '[' + value.getOrganizerName() + ']';
        }

        // Соберем строку вида: [ид] название события
        str += ('[' + Long.toString(value.getId()) + "] " + value.getName());
        return str;
    }

    /**
     * Показывать ли перед названием события 
     * название организатора.
     *
     * По умолчанию - false
     * 
     * @return showOrganizer
     */
    public boolean isShowOrganizer() {
        return showOrganizer;
    }

    /**
     * Установить показывать ли перед названием события
     * название организатора.
     *
     * По умолчанию - false.
     * 
     * @param showOrganizer новое значение showOrganizer
     */
    public void setShowOrganizer(boolean showOrganizer) {
        this.showOrganizer = showOrganizer;
    }
}
