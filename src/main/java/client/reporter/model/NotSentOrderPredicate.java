/*
 * SwingX highlight predicate that marks a table row when OrderTableModel reports its order as not
 * sent.
 */
package client.reporter.model;

import java.awt.Component;

import javax.swing.JTable;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jetbrains.annotations.NotNull;

public class NotSentOrderPredicate implements HighlightPredicate {
	private final @NotNull OrderTableModel orderTableModel;

	public NotSentOrderPredicate(final @NotNull OrderTableModel orderTableModel) {
		this.orderTableModel = orderTableModel;
	}

	@Override public boolean isHighlighted(final Component renderer, final ComponentAdapter adapter) {
		final JTable table = (JTable) adapter.getComponent();
		// adapter.row counts rows in view order, after sorting or filtering, so it is mapped back
		// to the model row that the table model indexes.
		final int row = table.convertRowIndexToModel(adapter.row);
		return orderTableModel.isNotSent(row);
	}
}
