/*
 * Sort key that orders actions by organizer id, then action id, both descending, so one
 * organizer's actions sit in a single run of a NavigableMap. index cuts that run out with subMap
 * and combines it with the defAction placeholder.
 */
package client.reporter.model;

import client.utils.CombinedCollectionView;

import java.util.Collection;
import java.util.NavigableMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.reporter.RAction;
import server.protocol2.reporter.ROrganizer;

import static client.reporter.model.Filters.defAction;
import static client.reporter.model.Filters.defOrganizer;

public final class ActionByOrganizerIndex implements Comparable<ActionByOrganizerIndex> {
	private final long organizerId;
	private final long id;

	public ActionByOrganizerIndex(final @NotNull RAction action) {
		organizerId = action.getOrganizerId();
		id = action.getId();
	}

	private ActionByOrganizerIndex(final long organizerId, final long id) {
		this.organizerId = organizerId;
		this.id = id;
	}

	// descending order, so sub map ranges run from Long.MAX_VALUE down to Long.MIN_VALUE
	@Override public int compareTo(final @NotNull ActionByOrganizerIndex o) {
		// Long.compare returns only -1, 0 or 1, so negating it cannot overflow; equals and
		// hashCode, by contrast, look at the id alone.
		return -(organizerId != o.organizerId ? Long.compare(organizerId, o.organizerId) : Long.compare(id, o.id));
	}

	@Override
	public boolean equals(final Object o) {
		if (null == o || getClass() != o.getClass()) return false;
		final ActionByOrganizerIndex that = (ActionByOrganizerIndex) o;
		return id == that.id;
	}

	@Override public int hashCode() {
		return Long.hashCode(id);
	}

	public static @Nullable Collection<RAction> index(final @NotNull NavigableMap<ActionByOrganizerIndex, RAction> map, final @NotNull ROrganizer organizer) {
		// Only the defOrganizer instance itself, compared by identity, yields null; any other
		// ROrganizer object with id 0 is looked up like the rest.
		if (organizer == defOrganizer) return null;
		final Collection<RAction> c = map.subMap(
		 new ActionByOrganizerIndex(organizer.getId(), Long.MAX_VALUE), new ActionByOrganizerIndex(organizer.getId(), Long.MIN_VALUE)).values();
		return new CombinedCollectionView<>(defAction, c);
	}
}
