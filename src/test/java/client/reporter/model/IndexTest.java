/*
 * Checks the sorted-map indexes that narrow actions by organizer, city and venue and events by
 * action: that the default filter returns null, what each filtered view holds and in what order,
 * and that a view keeps showing entries added to the map after it was taken. Also checks
 * Filters.identityContains.
 */
package client.reporter.model;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.junit.Test;

import server.protocol2.common.KindObj;
import server.protocol2.reporter.RAction;
import server.protocol2.reporter.RActionEvent;
import server.protocol2.reporter.RCity;
import server.protocol2.reporter.ROrganizer;
import server.protocol2.reporter.RVenue;

import static client.reporter.model.Filters.defAction;
import static client.reporter.model.Filters.defActionEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IndexTest {
    /**
     * City and venue ids are filled from the same values, so venue and city filters see the same
     * places.
     */
    private static RAction action(long id, long organizerId, Long... places) {
        RAction action = new RAction(id, organizerId, "Org" + organizerId, KindObj.CONCERT, "Action" + id);
        action.getCityIdSet().addAll(Arrays.asList(places));
        action.getVenueIdSet().addAll(Arrays.asList(places));
        return action;
    }

    /**
     * a1: organizer 1, place 1. a2: organizer 2, places 1 and 2. a3: organizer 1, place 2. a4:
     * organizer 2, no place.
     */
    private final RAction a1 = action(1, 1, 1L);
    private final RAction a2 = action(2, 2, 1L, 2L);
    private final RAction a3 = action(3, 1, 2L);
    private final RAction a4 = action(4, 2);

    /**
     * Copies a view so it can be compared with a List, and keeps null as null.
     */
    private static <E> List<E> list(Collection<E> collection) {
        return collection == null ? null : new ArrayList<>(collection);
    }

    @Test
    public void actionIndexesFilterByOrganizerCityAndVenue() {
        NavigableMap<ActionByOrganizerIndex, RAction> byOrganizer = new TreeMap<>();
        NavigableMap<ActionByCityIndex, RAction> byCity = new TreeMap<>();
        NavigableMap<ActionByVenueIndex, RAction> byVenue = new TreeMap<>();
        for (RAction action : Arrays.asList(a1, a2, a3, a4)) {
            byOrganizer.put(new ActionByOrganizerIndex(action), action);
            byCity.put(new ActionByCityIndex(action), action);
            byVenue.put(new ActionByVenueIndex(action), action);
        }

        // The default filter gives null, not a view.
        assertNull(ActionByOrganizerIndex.index(byOrganizer, Filters.defOrganizer));
        // Organizer 1 yields defAction first, then its actions by falling id: a3, then a1.
        assertEquals(Arrays.asList(defAction, a3, a1), list(ActionByOrganizerIndex.index(byOrganizer, new ROrganizer(1, "Org1"))));
        assertNull(ActionByCityIndex.index(byCity, Filters.defCity));
        // actions in several cities, or in none, stay under every city
        assertEquals(Arrays.asList(a1, a4, a2), list(ActionByCityIndex.index(byCity, new RCity(1, "City1"))));
        assertEquals(Arrays.asList(a3, a4, a2), list(ActionByCityIndex.index(byCity, new RCity(2, "City2"))));
        assertNull(ActionByVenueIndex.index(byVenue, Filters.defVenue));
        // No action has venue 9, yet a4 (no venue) and a2 (two venues) are still listed under it.
        assertEquals(Arrays.asList(a4, a2), list(ActionByVenueIndex.index(byVenue, new RVenue(9, 1, "Venue9"))));

        // the view is live: a later action shows through
        Collection<RAction> view = ActionByOrganizerIndex.index(byOrganizer, new ROrganizer(2, "Org2"));
        // a5 has organizer 2 and is added after the view was taken.
        RAction a5 = action(5, 2, 1L);
        byOrganizer.put(new ActionByOrganizerIndex(a5), a5);
        // It appears in the view, in falling-id order: 5, 4, 2.
        assertEquals(Arrays.asList(defAction, a5, a4, a2), list(view));
    }

    @Test
    public void eventIndexPutsAnyEventFirst() {
        // e1 and e2 belong under a1 and e3 does not, as the assertions show.
        NavigableMap<EventByActionIndex, RActionEvent> byAction = new TreeMap<>();
        RActionEvent e1 = new RActionEvent(1, 1, 1, LocalDateTime.now(), Currency.getInstance("RUB"));
        RActionEvent e2 = new RActionEvent(2, 1, 1, LocalDateTime.now(), Currency.getInstance("RUB"));
        RActionEvent e3 = new RActionEvent(3, 2, 1, LocalDateTime.now(), Currency.getInstance("RUB"));
        for (RActionEvent event : Arrays.asList(e1, e2, e3)) {
            byAction.put(new EventByActionIndex(event), event);
        }

        // defAction gets only defActionEvent.
        assertEquals(Collections.singletonList(defActionEvent), list(EventByActionIndex.index(byAction, defAction)));
        // For a1, defActionEvent comes first, then its events by falling id.
        assertEquals(Arrays.asList(defActionEvent, e2, e1), list(EventByActionIndex.index(byAction, a1)));
        // An action with no events still gets defActionEvent.
        assertEquals(Collections.singletonList(defActionEvent), list(EventByActionIndex.index(byAction, a4)));
    }

    @Test
    public void identityContainsNeedsTheSameInstance() {
        // Lookup is by reference: an equal but separate action(1, 1, 1L) is not found, and neither
        // is null.
        List<RAction> actions = Arrays.asList(defAction, a1);
        assertTrue(Filters.identityContains(actions, a1));
        assertFalse(Filters.identityContains(actions, action(1, 1, 1L)));
        assertFalse(Filters.identityContains(actions, null));
    }
}
