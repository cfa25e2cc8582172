/*
 * The login window. It lays out login, password, zone and language fields and sends LOGIN through
 * Env.net. Changing the zone rebuilds Env.net over that zone's current URI, keeping the other
 * service settings, authorization and pool listeners. Changing the language stores it in Env.pref
 * and tries to restart the program. On success the answer's session string becomes the service's
 * authorization, the window is disposed and the listener gets the zone, user and messages; on
 * failure the button is enabled again.
 */
package client.reporter;

import client.component.auth.AuthZone;
import client.component.auth.ZoneURI;
import client.net2.NetCommand;
import client.net2.listener.NetAdapter;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetResultEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.prefs.BackingStoreException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.Request;
import server.protocol2.Response;
import server.protocol2.common.LoginUser;
import server.protocol2.common.UserMessage;

import static client.reporter.Env.bundle;

/**
 * The login window: login and password, the zone, the language, and the LOGIN command.
 */
public class AuthFrame extends JFrame {
    /**
     * Parallel arrays: index i of LANGUAGE_TAGS is the tag stored for the name at index i of
     * LANGUAGE_NAMES.
     */
    private static final String[] LANGUAGE_TAGS = {"en", "ru"};
    private static final String[] LANGUAGE_NAMES = {"English", "Русский"};

    @NotNull
    private final String[] args;
    @NotNull
    private final ZoneURI uri;
    @NotNull
    private final AuthFrameListener listener;
    private final JTextField loginField = new JTextField(15);
    private final JPasswordField passwordField = new JPasswordField(15);
    private final JComboBox<AuthZone> zoneComboBox = new JComboBox<>(AuthZone.values());
    private final JComboBox<String> languageComboBox = new JComboBox<>(LANGUAGE_NAMES);
    private final JButton loginButton = new JButton(bundle.getString("AuthFrame.button.login"));

    public AuthFrame(@NotNull String[] args, @Nullable Locale locale, @NotNull ZoneURI uri, @NotNull AuthFrameListener listener) {
        super(bundle.getString("AuthFrame.title") + " - " + Env.platform);
        this.args = args;
        this.uri = uri;
        this.listener = listener;

        setIconImages(Env.frameIcons);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // Set before the listener is added, so this first selection does not rebuild Env.net.
        zoneComboBox.setSelectedItem(Env.zone);
        zoneComboBox.addActionListener(e -> zoneChanged());
        String language = (locale != null ? locale : Locale.getDefault()).getLanguage();
        // Selected before its listener is added, so it does not trigger a restart. Any language
        // other than ru picks index 0, English; for example, a German default locale shows
        // English.
        languageComboBox.setSelectedIndex(language.equals("ru") ? 1 : 0);
        languageComboBox.addActionListener(e -> languageChanged());

        JPanel fieldsPanel = new JPanel(new GridLayout(4, 2, 5, 5));
        fieldsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        fieldsPanel.add(new JLabel(bundle.getString("AuthFrame.login")));
        fieldsPanel.add(loginField);
        fieldsPanel.add(new JLabel(bundle.getString("AuthFrame.password")));
        fieldsPanel.add(passwordField);
        fieldsPanel.add(new JLabel(bundle.getString("AuthFrame.zone")));
        fieldsPanel.add(zoneComboBox);
        fieldsPanel.add(new JLabel(bundle.getString("AuthFrame.language")));
        fieldsPanel.add(languageComboBox);

        JButton exitButton = new JButton(bundle.getString("AuthFrame.button.exit"));
        exitButton.addActionListener(e -> System.exit(0));
        loginButton.addActionListener(e -> login());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(loginButton);
        buttonPanel.add(exitButton);

        add(fieldsPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // Pressing Enter in a field presses the login button.
        getRootPane().setDefaultButton(loginButton);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Later commands go to the chosen zone's current address.
     */
    private void zoneChanged() {
        Env.zone = (AuthZone) zoneComboBox.getSelectedItem();
        // Builds a new service because the URI is final; the old pool's listeners and the
        // authorization carry over.
        Env.net = Env.net.duplicate(Env.net.getService().newBuilder().withUri(uri.get(Env.zone)).build());
    }

    /**
     * The language is stored and takes effect in a new start of the program.
     */
    private void languageChanged() {
        // The selected index maps straight into LANGUAGE_TAGS, so index 1 stores "ru".
        Env.pref.put("locale", LANGUAGE_TAGS[languageComboBox.getSelectedIndex()]);
        try {
            Env.pref.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
        // When restartApp returns true this instance exits; otherwise a message asks the user to
        // restart.
        if (TReporter.restartApp(args)) {
            System.exit(0);
        }
        JOptionPane.showMessageDialog(this, bundle.getString("AuthFrame.message.restart"),
                bundle.getString("Common.dialog.messageTitle"), JOptionPane.INFORMATION_MESSAGE);
    }

    private void login() {
        // Stays disabled until an answer comes, so a second click cannot send another LOGIN.
        loginButton.setEnabled(false);
        // The password is turned from its char array into a String so it can be serialized in the
        // request.
        Request request = new Request(new String[]{loginField.getText(), new String(passwordField.getPassword())});
        Env.net.create("LOGIN", request).send(new NetAdapter<Request, Response>() {
            @Override
            public void onResult(@NotNull NetCommand<Request, Response> netCommand, @NotNull NetResultEvent<Request, Response> result) {
                Response response = result.getResponse();
                // A server that refuses the login gets the button enabled again and its message
                // shown.
                if (!response.isSuccess()) {
                    loginButton.setEnabled(true);
                    JOptionPane.showMessageDialog(AuthFrame.this, response.getErrorMessage(),
                            bundle.getString("Common.dialog.errorTitle"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The answer holds the user, the user's messages and the session's authorization.
                Object[] data = (Object[]) response.getData();
                // Stored on the current service, so every later command from Env.net carries it as
                // the Authorization header.
                Env.net.getService().setAuthorization((String) data[2]);
                dispose();
                listener.authComplete(Env.zone, (LoginUser) data[0], (UserMessage[]) data[1]);
            }

            @Override
            public void onError(@NotNull NetCommand<Request, Response> netCommand, @NotNull NetErrorEvent<Request, Response> error) {
                // A transport or conversion failure only enables the button again and shows no
                // message here; pool listeners still get the error.
                loginButton.setEnabled(true);
            }
        });
    }
}
