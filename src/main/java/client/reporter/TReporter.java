/*
 * Starts the reporter client: it reads endpoint settings and per-zone preferences, builds the
 * networking stack into the shared Env holder, then opens the console and login window on the
 * Swing event thread. Once login finishes, authComplete may show the newest server notice not yet
 * hidden by the user and opens the main window. A shutdown hook logs out, stops the transport and
 * flushes preferences. Each startup stage exits the process with its own status code on failure: 1
 * for setup, 2 for UI start, 3 after login.
 */
package client.reporter;

import client.component.ConsoleFrame;
import client.component.ScrollOptionPane;
import client.component.auth.AuthZone;
import client.component.auth.ZoneURI;
import client.component.menu.TextComponentMouseEventQueue;
import client.net2.DataConverter;
import client.net2.io.SerializationDataConverter;
import client.net2.jetty.JettyNetTransport;
import client.net2.listener.LatchNetListener;
import client.net2.listener.NetAdapter;
import client.net2.listener.mode.EventMode;
import client.net2.onenio.OneNioDataConverter;
import client.net2.service.TypedNetPool;
import client.net2.service.TypedNetService;
import client.utils.ConfigurationRO;
import client.utils.ConsoleOutputStream;
import client.utils.L10n;
import client.utils.Position;
import client.utils.Utils;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.LoginUser;
import server.protocol2.common.UserMessage;
import server.protocol2.onenio.OneNioSerializer;

public class TReporter implements AuthFrameListener {

    /**
     * Set once in the constructor from endpoint.properties and reused in authComplete to locate
     * the preferences node of the zone the user logged into.
     */
    private static String preferencesRoot;

    public TReporter(@NotNull String[] args, @NotNull AuthZone zone) {
        // Registered before anything can fail, so shutdown also runs after System.exit(1) below;
        // it copes with Env.net and Env.pref still being null.
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown));

        Locale locale;
        ZoneURI uri;
        try {
            ConfigurationRO config = new ConfigurationRO(getClass().getResourceAsStream("/resources/endpoint.properties"));
            preferencesRoot = config.getProperty("preferencesRoot");

            Preferences pref = Preferences.userRoot().node(zone.getPreferencesUserRootNode(preferencesRoot)).node("reporter");

            String languageTag = pref.get("locale", null);
            locale = languageTag == null ? null : Locale.forLanguageTag(languageTag);
            // A stored locale becomes the JVM default before L10n.localize runs on the event
            // thread; with none stored the default locale is kept.
            if (locale != null) {
                Locale.setDefault(locale);
            }

            Env.zone = zone;
            Env.pref = pref;

            ZoneURI.Builder uriBuilder = new ZoneURI.Builder();
            for (AuthZone z : AuthZone.values()) {
                // Each zone's property may hold several URIs separated by '|', for example "a|b"
                // gives two URIs for that zone.
                uriBuilder.addUris(z, config.getProperty(z.getUriProperty()).split("\\|"));
            }
            uri = uriBuilder.build();

            Env.platform = config.getProperty("platformName");

            JettyNetTransport transport;
            // Java 8 builds below update 252 use the no-argument transport constructor; every
            // other runtime passes 60000L.
            if (Utils.getJavaMajorVersion() == 8 && Utils.getJavaMinorVersion() < 252) {
                transport = new JettyNetTransport();
            } else {
                transport = new JettyNetTransport(60000L);
            }
            transport.setIdleTimeout(TimeUnit.MINUTES.toMillis(10L));
            transport.start();

            DataConverter converter;
            // On Java 24 and later standard serialization is used; otherwise one-nio is used and
            // its serializer must be initialised before any request is encoded.
            if (Utils.getJavaMajorVersion() > 23) {
                converter = new SerializationDataConverter();
            } else {
                converter = new OneNioDataConverter();
                OneNioSerializer.init(true);
            }

            TypedNetService<Request, Response> netService = new TypedNetService.Builder<>(
                    uri.get(zone),
                    transport,
                    converter,
                    Request.class,
                    Response.class
            ).withDefaultTimeout(20000L).withDefaultEventMode(EventMode.EDT_INVOKE_LATER).build();

            Env.net = new TypedNetPool<>(netService);
            Env.net.addPoolListener(new NetPoolListener(uri));

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
            return;
        }

        // Installed before any Swing work is queued so every text component on screen goes through
        // this queue.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new TextComponentMouseEventQueue());
        SwingUtilities.invokeLater(() -> {
            try {
                // A failure to set the cross-platform look and feel is not fatal; Swing keeps its
                // current one.
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Exception ex) {
                /* ignore */
            }

            try {
                L10n.localize();

                Env.consoleFrame = new ConsoleFrame();

                ConsoleOutputStream.Appender appender = new ConsoleOutputStream.TextPaneAppender(
                        Env.consoleFrame.getConsoleTextPane(),
                        Env.consoleFrame.getRegularStyle(),
                        Env.consoleFrame.getErrorStyle()
                );

                // The true flag marks the stderr copy so the text pane renders it in the error
                // style; the original streams are passed along as well.
                ConsoleOutputStream stdout = new ConsoleOutputStream(System.out, appender, false);
                ConsoleOutputStream stderr = new ConsoleOutputStream(System.err, appender, true);

                System.setOut(new PrintStream(stdout, true, stdout.getEncoding()));
                System.setErr(new PrintStream(stderr, true, stderr.getEncoding()));

                System.out.println(Utils.getSystemInfo());

                // The frame is given this object as its listener, which is how authComplete gets
                // called after a successful login.
                new AuthFrame(args, locale, uri, this).setVisible(true);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(2);
            }
        });
    }

    @Override
    public void authComplete(@NotNull AuthZone zone, @NotNull LoginUser user, @Nullable UserMessage[] messages) {
        try {
            // If the user logged into a different zone than the one the preferences were opened
            // for, Env.pref is re-pointed at that zone's "reporter" node.
            if (!Env.pref.parent().name().equals(zone.getPreferencesUserRootNode(preferencesRoot))) {
                Env.pref = Preferences.userRoot().node(zone.getPreferencesUserRootNode(preferencesRoot)).node("reporter");
            }

            Env.user = user;

            if (messages != null && messages.length > 0) {
                // Notice UUIDs the user chose to hide are stored comma-separated on the zone node,
                // not the reporter node. This one fixed UUID is always removed from the set, so a
                // notice with that id is shown even after being hidden.
                UUID eid = new UUID(116199826601898619L, -6557933737975266866L);
                String ignored = Env.pref.parent().get("ignored", "");
                Set<UUID> ignoredSet = ignored.isEmpty() ? Collections.emptySet() :
                        Arrays.stream(ignored.split(",")).map(UUID::fromString).filter(uuid -> !eid.equals(uuid)).collect(Collectors.toSet());

                // Walks the array from last to first and takes the first notice not hidden; with
                // messages [A, B, C] where C is hidden, B is shown.
                UserMessage message = IntStream.range(0, messages.length).mapToObj(i -> messages[messages.length - 1 - i])
                        .filter(msg -> !ignoredSet.contains(msg.getUuid())).findFirst().orElse(null);
                if (message != null) {
                    String[] options = new String[]{
                            Env.bundle.getString("Common.button.ok"),
                            Env.bundle.getString("Common.button.hideInFuture")
                    };
                    int res = ScrollOptionPane.showOptionDialog(null, message.getMessage(), Env.bundle.getString("Common.dialog.messageTitle"),
                            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0], Position.DEFAULT);

                    // Index 1 is "hide in future"; closing the dialog returns another value, so
                    // the notice is not stored. The stored list is rebuilt from ignoredSet, so the
                    // fixed UUID above is dropped from storage too.
                    if (res == 1) {
                        Env.pref.parent().put("ignored", Stream.concat(ignoredSet.stream(), Stream.of(message.getUuid()))
                                .map(UUID::toString).collect(Collectors.joining(",")));
                    }
                }
            }

            // A saved time-zone id overrides Env.zoneId; ZoneId.of throws on a malformed value,
            // which ends in exit code 3.
            String zoneId = Env.pref.get("zone", null);
            if (zoneId != null) {
                Env.zoneId = ZoneId.of(zoneId);
            }

            Env.mainFrame = new MainFrame();
            ((MainFrame) Env.mainFrame).startWork();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(3);
        }
    }

    private void shutdown() {
        if (Env.net != null) {
            TypedNetService<Request, Response> service = Env.net.getService();
            // LOGOUT is sent only when the service holds an authorization. STANDARD mode keeps the
            // reply off the Swing event thread, and the latch blocks the hook until the reply
            // arrives or the 5000 ms timeout passes.
            if (service.getAuthorization() != null) {
                LatchNetListener<Request, Response> listener = new LatchNetListener<>(new NetAdapter<>());
                Env.net.create("LOGOUT", Request.empty())
                        .eventMode(EventMode.STANDARD)
                        .timeout(5000L)
                        .send(listener);
                listener.awaitUninterruptibly();
            }

            ((JettyNetTransport) service.getTransport()).tryStop();
        }

        if (Env.pref != null) {
            try {
                // Flushing here writes preference changes made during the session before the JVM
                // exits; a store failure is ignored.
                Env.pref.flush();
            } catch (BackingStoreException ignored) {
            }
        }
    }

    public static boolean restartApp(@NotNull String[] args) {
        try {
            // javaw exists only on Windows; elsewhere the launcher is java.
            String launcher = System.getProperty("os.name").startsWith("Windows") ? "javaw" : "java";
            String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + launcher;

            File currentJar = new File(TReporter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Restarting is only possible when the code runs from a jar; from a classes directory
            // the method returns false and nothing is launched.
            if (!currentJar.getName().endsWith(".jar")) {
                return false;
            }

            ArrayList<String> command = new ArrayList<>();
            command.add(javaBin);
            command.add("-jar");
            command.add(currentJar.getPath());
            command.addAll(Arrays.asList(args));

            ProcessBuilder builder = new ProcessBuilder(command);
            // Starts a new JVM with the same arguments and returns true; this process keeps
            // running, so the caller must end it.
            builder.start();
            return true;
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void main(String[] args) {
        AuthZone zone = AuthZone.REAL;

        for (String arg : args) {
            // "-test" anywhere in the arguments, in any letter case, selects the TEST zone;
            // otherwise REAL is used.
            if (arg.equalsIgnoreCase("-test")) {
                zone = AuthZone.TEST;
            }
        }

        // On Java 8 update 261 and later, TLS 1.3 is offered alongside TLS 1.2 for client
        // connections.
        if (Utils.getJavaMajorVersion() == 8 && Utils.getJavaMinorVersion() >= 261) {
            System.setProperty("jdk.tls.client.protocols", "TLSv1.3,TLSv1.2");
        }

        new TReporter(args, zone);
    }
}
