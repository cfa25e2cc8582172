/*
 * Holds four monetary sums for tickets, each starting at zero rather than null.
 */
package client.reporter.model;

import java.math.BigDecimal;

class TicketsTotal {
	public BigDecimal price = BigDecimal.ZERO;
	public BigDecimal discount = BigDecimal.ZERO;
	public BigDecimal charge = BigDecimal.ZERO;
	public BigDecimal totalPrice = BigDecimal.ZERO;
}
