/*
 * Holds the client's process-wide state as static fields: the login zone and user, preferences,
 * network pool, console and main windows, plus the localized bundle and the date formatters. The
 * bundle is read once, during class initialization, through a custom Control that decodes
 * properties files as UTF-8, so every later bundle.getString call sees that single lookup. Other
 * classes assign the mutable fields. MainFrame's constructor reads zoneId once to bind
 * zonedDateTimeFormatter, so zoneId must be set before the frame is built.
 */
package client.reporter;

import client.component.ConsoleFrame;
import client.component.auth.AuthZone;
import client.net2.service.TypedNetPool;

import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.LoginUser;

/**
 * The program's shared state. First touched after TReporter sets the default locale, so the
 * bundle loads in the chosen language.
 */
public final class Env {
    public static AuthZone zone;
    public static Preferences pref;
    public static String platform;
    /**
     * Declared volatile so that a pool assigned on one thread is seen by other threads that read
     * it afterwards.
     */
    public static volatile TypedNetPool<Request, Response> net;
    public static ConsoleFrame consoleFrame;
    public static LoginUser user;
    public static Window mainFrame;

    /**
     * Reads the properties bundles as UTF-8, also on Java 8.
     */
    public static final ResourceBundle.Control control = new ResourceBundle.Control() {
        @Override
        public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
                throws IllegalAccessException, InstantiationException, IOException {
            // Only the properties format is re-read here; the class format still goes through the
            // default loading.
            if (!format.equals("java.properties")) {
                return super.newBundle(baseName, locale, format, loader, reload);
            }
            // For baseName resources.locale and locale ru, toBundleName gives resources.locale_ru
            // and toResourceName turns it into resources/locale_ru.properties.
            InputStream in = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), "properties"));
            // Returning null tells getBundle that no file exists for this locale, so it moves on
            // to the next candidate locale and finally to the base file.
            if (in == null) {
                return null;
            }
            // Closing the reader in try-with-resources also closes the resource stream.
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new PropertyResourceBundle(reader);
            }
        }
    };
    /**
     * Loaded at class initialization with the default locale then in effect; being static final,
     * it is not reloaded if the locale changes later.
     */
    public static final ResourceBundle bundle = ResourceBundle.getBundle("resources.locale", control);

    /**
     * There is no icon: one blank image stands for it.
     */
    public static final List<Image> frameIcons = Collections.singletonList(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    /**
     * The zone the orders' times are shown in; TReporter replaces it from the "zone" preference.
     */
    public static ZoneId zoneId = ZoneId.systemDefault();
    /**
     * Not bound to a zone here; MainFrame's constructor replaces it with a copy bound to zoneId.
     */
    public static DateTimeFormatter zonedDateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    public static DateTimeFormatter eventDateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    public static DateTimeFormatter passDateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
    public static DateTimeFormatter quotaDateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private Env() {
    }
}
