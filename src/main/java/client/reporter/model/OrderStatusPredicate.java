/*
 * SwingX highlight predicate that marks a table row whose order status, read from OrderTableModel,
 * is one of the statuses given to the constructor.
 */
package client.reporter.model;

import java.awt.Component;

import javax.swing.JTable;

import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jetbrains.annotations.NotNull;

import server.protocol2.reporter.OrderObj;

public class OrderStatusPredicate implements HighlightPredicate {
	private final @NotNull OrderTableModel orderTableModel;
	private final @NotNull OrderObj.Status[] statuses;

	public OrderStatusPredicate(final @NotNull OrderTableModel orderTableModel,
	 final @NotNull OrderObj.Status... statuses) {
		this.orderTableModel = orderTableModel;
		this.statuses = statuses;
	}

	@Override public boolean isHighlighted(final Component renderer, final ComponentAdapter adapter) {
		final JTable table = (JTable) adapter.getComponent();
		final int row = table.convertRowIndexToModel(adapter.row);
		final OrderObj.Status orderStatus = orderTableModel.getOrderStatus(row);
		// Statuses are matched with ==; with no statuses passed the loop never runs and no row is
		// highlighted.
		for (final OrderObj.Status status : statuses)
			if (status == orderStatus) return true;
		return false;
	}
}
