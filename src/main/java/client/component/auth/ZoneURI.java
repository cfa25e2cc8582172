/*
 * Keeps an ordered list of fallback URIs for each AuthZone, built once through Builder, and a
 * cursor into each list. get returns the URI at the cursor, hasNext tells whether a later URI
 * exists, and setNext moves the cursor forward and returns the new URI. All three methods
 * synchronize on the instance, so moving a cursor and reading it do not interleave.
 */
package client.component.auth;

import java.net.URI;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Per zone, a list of alternative URIs and the index of the current one.
 */
public class ZoneURI {
    private final Map<AuthZone, List<URI>> uris;
    private final int[] current = new int[AuthZone.values().length];

    private ZoneURI(@NotNull Map<AuthZone, List<URI>> uris) {
        this.uris = uris;
    }

    @NotNull
    public synchronized URI get(@NotNull AuthZone zone) {
        // A zone that never got URIs from the builder maps to null here, so this throws
        // NullPointerException.
        return uris.get(zone).get(current[zone.ordinal()]);
    }

    public synchronized boolean hasNext(@NotNull AuthZone zone) {
        return current[zone.ordinal()] + 1 < uris.get(zone).size();
    }

    /**
     * Moves to the next URI of the zone and returns it.
     */
    @NotNull
    public synchronized URI setNext(@NotNull AuthZone zone) {
        // There is no bounds check, so call hasNext first; past the last URI, the get below throws
        // IndexOutOfBoundsException.
        current[zone.ordinal()]++;
        return get(zone);
    }

    public static class Builder {
        private final Map<AuthZone, List<URI>> uris = new EnumMap<>(AuthZone.class);

        @NotNull
        public Builder addUris(@NotNull AuthZone zone, @NotNull String... uris) {
            // Repeated calls for one zone append to the same list in call order, and duplicates
            // are kept.
            List<URI> list = this.uris.computeIfAbsent(zone, z -> new ArrayList<>());
            for (String uri : uris) {
                list.add(URI.create(uri));
            }
            return this;
        }

        @NotNull
        public ZoneURI build() {
            return new ZoneURI(uris);
        }
    }
}
