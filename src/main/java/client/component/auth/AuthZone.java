package client.component.auth;

import org.jetbrains.annotations.NotNull;

public enum AuthZone {
    REAL, TEST;

    /**
     * The zone's preferences root node name (without '/').
     */
    @NotNull
    public String getPreferencesUserRootNode(@NotNull String preferencesRoot) {
        // For example, root "app" gives "app" for REAL and "app-test" for TEST, so the two zones
        // keep separate preferences.
        return this == REAL ? preferencesRoot : preferencesRoot + "-test";
    }

    /**
     * The zone's key in endpoint.properties: "uri.REAL" or "uri.TEST".
     */
    @NotNull
    public String getUriProperty() {
        return "uri." + name();
    }
}
