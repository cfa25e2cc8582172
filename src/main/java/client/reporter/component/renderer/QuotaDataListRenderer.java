/*
 * Turns quota records into list text showing the quota number and a formatted date, choosing one
 * of two localized patterns by the quota's direction. The same stringValue feeds both the Swing
 * list cell and any ElementToStringConverter caller, so both always show identical text.
 */
package client.reporter.component.renderer;

import client.component.suggestion.ElementToStringConverter;
import client.reporter.Env;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import server.protocol2.reporter.QuotaDataObj;

/**
 * Отображение данных квоты.
 * 
 * @see client.component.suggestion.ElementToStringConverter#stringValue(java.lang.Object) ElementToStringConverter#stringValue
 * @see ListCellRenderer
 */
public class QuotaDataListRenderer 
    implements ListCellRenderer<QuotaDataObj>,
               ElementToStringConverter<QuotaDataObj> {
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    /**
     * Both patterns are parsed once per renderer from Env.bundle; argument 0 receives the quota
     * number and argument 1 the already formatted date.
     */
    private final MessageFormat inFormat = new MessageFormat(
        Env.bundle.getString("Common.renderer.quotaDataIn"));
    private final MessageFormat outFormat = new MessageFormat(
        Env.bundle.getString("Common.renderer.quotaDataOut"));

    @Override
    public Component getListCellRendererComponent(JList<? extends QuotaDataObj> list, QuotaDataObj value, int index, boolean isSelected, boolean cellHasFocus) {
        // Получаем компонент стандартного рендерера со строковым значением
        return renderer.getListCellRendererComponent(
            list, 
            stringValue(value), 
            index, 
            isSelected, 
            cellHasFocus);
    }

    @Override
    public String stringValue(QuotaDataObj value) {
        // A null entry renders as an empty string instead of failing.
        if (value == null) {
            return "";
        }

        switch (value.getType()) {
            // Входящая квота
            case IN: {
                // The date is formatted beforehand with Env.quotaDateFormatter, so the pattern
                // inserts a finished string rather than applying MessageFormat's own date style.
                return inFormat.format(new Object[] {
                    value.getNumber(),
                    Env.quotaDateFormatter.format(value.getDate())
                });
            }
            // Исходящая квота
            case OUT: {
                return outFormat.format(new Object[] {
                    value.getNumber(),
                    Env.quotaDateFormatter.format(value.getDate())
                });
            }
            // Any type other than IN or OUT throws IllegalStateException, so rendering fails for
            // such a value.
            default:
                throw new IllegalStateException();
        }
        
    }
}
