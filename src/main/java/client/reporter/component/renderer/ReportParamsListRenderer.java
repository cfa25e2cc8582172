/*
 * Renders report parameter sets as a single line of text: the name, preceded by an expired marker
 * and followed by not-allowed and deficient markers when those flags apply. The markers are built
 * once from Env.bundle when the renderer is created.
 */
package client.reporter.component.renderer;

import client.reporter.Env;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import server.protocol2.reporter.ReportParamsObj;

/**
 * Отображение параметров отчетов.
 * 
 * @see ReportParamsObj ReportParamsObj
 * @see ListCellRenderer
 * 
 * @see Env#bundle Env#bundle
 */
public class ReportParamsListRenderer
    implements ListCellRenderer<ReportParamsObj> {
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    /**
     * The expired marker carries a trailing space and goes before the name. The other two carry a
     * leading space and go after it. With all three flags set, the result reads "[expired] name
     * [not allowed] [deficient]".
     */
    private final String expired = "[" + Env.bundle.getString(
        "Common.renderer.reportParamsExpired") + "] ";

    private final String notAllowed = " [" + Env.bundle.getString(
        "Common.renderer.reportParamsNotAllowed") + "]";

    private final String deficient = " [" + Env.bundle.getString(
        "Common.renderer.reportParamsDeficient") + "]";

    @Override
    public Component getListCellRendererComponent(JList<? extends ReportParamsObj> list, ReportParamsObj value, int index, boolean isSelected, boolean cellHasFocus) {
        // A null entry keeps the empty string.
        String str = "";

        if (value != null) {
            str = (value.isExpired() ? expired : "") + value.getName() + (
                !value.isAllowed() ? notAllowed : "") + 
                (value.isDeficient() ? deficient : "");
        }

        // Получаем компонент стандартного рендерера с собранной строкой
        return renderer.getListCellRendererComponent(
            list, 
            str, 
            index, 
            isSelected, 
            cellHasFocus);
    }
}
