/*
 * Sort key grouping actions by venue, so a NavigableMap keyed by it can return one venue's actions
 * plus those not held at exactly one venue. Ordering is by venue id, then action id, both
 * descending, which puts MULTI_VENUE keys after every other venue.
 */
package client.reporter.model;

import client.utils.CombinedCollectionView;

import java.util.Collection;
import java.util.NavigableMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RVenue;

import static client.reporter.model.Filters.defVenue;

public final class ActionByVenueIndex implements Comparable<ActionByVenueIndex> {
	// key for actions that take place at more than one venue
	private static final long MULTI_VENUE = Long.MIN_VALUE;
	private final long venueId;
	private final long id;

	public ActionByVenueIndex(final @NotNull RAction action) {
		// Any venue id set whose size is not one, whether empty or larger, falls to MULTI_VENUE;
		// e.g. {12} gives 12 and {12, 40} gives MULTI_VENUE.
		venueId = action.getVenueIdSet().size() == 1 ? action.getVenueIdSet().iterator().next() : MULTI_VENUE;
		id = action.getId();
	}

	private ActionByVenueIndex(final long venueId, final long id) {
		this.venueId = venueId;
		this.id = id;
	}

	// descending order, so sub map ranges run from Long.MAX_VALUE down to Long.MIN_VALUE
	@Override public int compareTo(final @NotNull ActionByVenueIndex o) {
		return -(venueId != o.venueId ? Long.compare(venueId, o.venueId) : Long.compare(id, o.id));
	}

	@Override
	public boolean equals(final Object o) {
		if (null == o || getClass() != o.getClass()) return false;
		final ActionByVenueIndex that = (ActionByVenueIndex) o;
		return id == that.id;
	}

	@Override public int hashCode() {
		return Long.hashCode(id);
	}

	public static @Nullable Collection<RAction> index(final @NotNull NavigableMap<ActionByVenueIndex, RAction> map, final @NotNull RVenue venue) {
		if (venue == defVenue) return null;
		// The bounds pair the venue id with Long.MAX_VALUE and Long.MIN_VALUE as action ids, which
		// under the descending order span that venue's keys from first to last; the upper bound is
		// exclusive, as subMap defines it.
		final Collection<RAction> c1 = map.subMap(
		 new ActionByVenueIndex(venue.getId(), Long.MAX_VALUE), new ActionByVenueIndex(venue.getId(), Long.MIN_VALUE)).values();
		final Collection<RAction> c2 = map.subMap(
		 new ActionByVenueIndex(MULTI_VENUE, Long.MAX_VALUE), new ActionByVenueIndex(MULTI_VENUE, Long.MIN_VALUE)).values();
		return new CombinedCollectionView<>(c1, c2);
	}
}
