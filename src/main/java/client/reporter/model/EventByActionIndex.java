/*
 * Sort key that groups action events by their action id, then event id, both descending, so one
 * action's events form a single run in a NavigableMap. index slices that run out and combines it
 * with the defActionEvent placeholder, or returns only the placeholder for defAction.
 */
package client.reporter.model;

import client.utils.CombinedCollectionView;

import java.util.Collection;
import java.util.Collections;
import java.util.NavigableMap;

import org.jetbrains.annotations.NotNull;

import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RActionEvent;

import static client.reporter.model.Filters.defAction;
import static client.reporter.model.Filters.defActionEvent;

public final class EventByActionIndex implements Comparable<EventByActionIndex> {
	private final long actionId;
	private final long id;

	public EventByActionIndex(final @NotNull RActionEvent actionEvent) {
		actionId = actionEvent.getActionId();
		id = actionEvent.getId();
	}

	private EventByActionIndex(final long actionId, final long id) {
		this.actionId = actionId;
		this.id = id;
	}

	// descending order, so sub map ranges run from Long.MAX_VALUE down to Long.MIN_VALUE
	@Override public int compareTo(final @NotNull EventByActionIndex o) {
		return -(actionId != o.actionId ? Long.compare(actionId, o.actionId) : Long.compare(id, o.id));
	}

	@Override
	public boolean equals(final Object o) {
		if (null == o || getClass() != o.getClass()) return false;
		final EventByActionIndex that = (EventByActionIndex) o;
		return id == that.id;
	}

	@Override public int hashCode() {
		return Long.hashCode(id);
	}

	public static @NotNull Collection<RActionEvent> index(final @NotNull NavigableMap<EventByActionIndex, RActionEvent> map, final @NotNull RAction action) {
		// Identity test: only the defAction instance takes this path, and the result is an
		// immutable single-element list.
		if (action == defAction) return Collections.singletonList(defActionEvent);
		final Collection<RActionEvent> c = map.subMap(
		 new EventByActionIndex(action.getId(), Long.MAX_VALUE), new EventByActionIndex(action.getId(), Long.MIN_VALUE)).values();
		return new CombinedCollectionView<>(defActionEvent, c);
	}
}
