/*
 * Static helpers that read the running Java version and platform from system properties, and that
 * find a visible modal dialog among the application's windows.
 */
package client.utils;

import java.awt.Dialog;
import java.awt.Window;

import org.jetbrains.annotations.Nullable;

public final class Utils {
    private Utils() {
    }

    /**
     * The feature release: 8 for "1.8.0_251", 17 for "17.0.21".
     */
    public static int getJavaMajorVersion() {
        // Splits on '.', '_', '+' and '-'. For example, "1.8.0_251" gives 1, 8, 0, 251, and
        // because the leading 1 marks the old scheme, 8 is returned.
        String[] parts = System.getProperty("java.version").split("[._+-]");
        int major = Integer.parseInt(parts[0]);
        return major == 1 ? Integer.parseInt(parts[1]) : major;
    }

    /**
     * The update number: 251 for "1.8.0_251", 21 for "17.0.21"; 0 when there is none.
     */
    public static int getJavaMinorVersion() {
        String version = System.getProperty("java.version");
        // The old scheme is split on '_' and the new one on '.'. For example, "17.0.21" gives 17,
        // 0, 21, and part 2 is 21.
        String[] parts = version.startsWith("1.") ? version.split("_") : version.split("\\.");
        if (parts.length < (version.startsWith("1.") ? 2 : 3)) {
            return 0;
        }
        // Everything from the first non-digit on is dropped, so "21-ea" gives 21, and a part with
        // no leading digit becomes empty, which gives 0.
        String update = parts[version.startsWith("1.") ? 1 : 2].replaceAll("\\D.*", "");
        return update.isEmpty() ? 0 : Integer.parseInt(update);
    }

    public static String getSystemInfo() {
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), "
                + System.getProperty("os.name") + " " + System.getProperty("os.version") + ", "
                + System.getProperty("os.arch");
    }

    /**
     * The visible modal dialog, or null when there is none.
     */
    @Nullable
    public static Dialog getActiveModalDialog() {
        // If several modal dialogs are visible, the first one in Window.getWindows order is
        // returned.
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isVisible() && ((Dialog) window).isModal()) {
                return (Dialog) window;
            }
        }
        return null;
    }
}
