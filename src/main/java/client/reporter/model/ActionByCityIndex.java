/*
 * Sort key grouping actions by city, so a NavigableMap keyed by it can give back one city's
 * actions together with those not tied to exactly one city. Keys order by city id, then action id,
 * both descending, so each city's entries form one contiguous run that subMap can cut out.
 */
package client.reporter.model;

import client.utils.CombinedCollectionView;

import java.util.Collection;
import java.util.NavigableMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RCity;

import static client.reporter.model.Filters.defCity;

public final class ActionByCityIndex implements Comparable<ActionByCityIndex> {
	// key for actions that take place in more than one city
	private static final long MULTI_CITY = Long.MIN_VALUE;
	private final long cityId;
	private final long id;

	public ActionByCityIndex(final @NotNull RAction action) {
		// A city id set of size one gives that id; e.g. {5} gives 5, while {5, 7} or an empty set
		// gives MULTI_CITY.
		cityId = action.getCityIdSet().size() == 1 ? action.getCityIdSet().iterator().next() : MULTI_CITY;
		id = action.getId();
	}

	private ActionByCityIndex(final long cityId, final long id) {
		this.cityId = cityId;
		this.id = id;
	}

	// descending order, so sub map ranges run from Long.MAX_VALUE down to Long.MIN_VALUE
	@Override public int compareTo(final @NotNull ActionByCityIndex o) {
		return -(cityId != o.cityId ? Long.compare(cityId, o.cityId) : Long.compare(id, o.id));
	}

	@Override
	public boolean equals(final Object o) {
		if (null == o || getClass() != o.getClass()) return false;
		final ActionByCityIndex that = (ActionByCityIndex) o;
		return id == that.id;
	}

	@Override public int hashCode() {
		return Long.hashCode(id);
	}

	public static @Nullable Collection<RAction> index(final @NotNull NavigableMap<ActionByCityIndex, RAction> map, final @NotNull RCity city) {
		// defCity is matched by identity and yields null; otherwise both parts are live subMap
		// views, so later map changes show through the combined result.
		if (city == defCity) return null;
		final Collection<RAction> c1 = map.subMap(
		 new ActionByCityIndex(city.getId(), Long.MAX_VALUE), new ActionByCityIndex(city.getId(), Long.MIN_VALUE)).values();
		final Collection<RAction> c2 = map.subMap(
		 new ActionByCityIndex(MULTI_CITY, Long.MAX_VALUE), new ActionByCityIndex(MULTI_CITY, Long.MIN_VALUE)).values();
		return new CombinedCollectionView<>(c1, c2);
	}
}
