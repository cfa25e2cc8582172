/*
 * Builds HTML label text by appending a currency code or formatted number as a new line to an
 * earlier value, and joins two iterables lazily.
 */
package client.reporter.model;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Total {
	private Total() {
	}

	/**
	 * Shared formatter using the default locale's grouping and decimal symbols.
	 */
	private static final NumberFormat numFormat = NumberFormat.getNumberInstance();

	@NotNull
	public static String getTotalCurrency(@Nullable Object oldValue, @NotNull Currency currency) {
		// Null starts a new HTML block; otherwise a break puts each code on its own line.
		if (oldValue == null)
			oldValue = "<html>";
		else
			oldValue = oldValue + "<br>";
		return oldValue + currency.getCurrencyCode();
	}

	@NotNull
	public static String getTotalValue(@Nullable Object oldValue, @NotNull BigDecimal value) {
		// Like the currency chain, but the first value opens a right-aligned div.
		if (oldValue == null)
			oldValue = "<html><div align=\"right\">";
		else
			oldValue = oldValue + "<br>";
		return oldValue + numFormat.format(value);
	}

	@NotNull
	public static <E> Iterable<E> concat(@NotNull Iterable<? extends E> iterable1, @NotNull Iterable<? extends E> iterable2) {
		return () -> new Iterator<E>() {
			final Iterator<? extends E> iterator1 = iterable1.iterator();
			final Iterator<? extends E> iterator2 = iterable2.iterator();

			@Override
			public boolean hasNext() {
				return iterator1.hasNext() || iterator2.hasNext();
			}

			@Override
			public E next() {
				return iterator1.hasNext() ? iterator1.next() : iterator2.next();
			}
		};
	}
}
