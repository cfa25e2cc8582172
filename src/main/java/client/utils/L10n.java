/*
 * Copies four localized button labels from the resources.locale bundle into UIManager, so option
 * panes created afterwards show them. A missing key throws MissingResourceException.
 */
package client.utils;

import java.util.ResourceBundle;

import javax.swing.UIManager;

public class L10n {
    /**
     * Puts the localized option pane button texts into Swing's defaults.
     */
    public static void localize() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources.locale");
        UIManager.put("OptionPane.yesButtonText", bundle.getString("Common.button.yes"));
        UIManager.put("OptionPane.noButtonText", bundle.getString("Common.button.no"));
        UIManager.put("OptionPane.okButtonText", bundle.getString("Common.button.ok"));
        UIManager.put("OptionPane.cancelButtonText", bundle.getString("Common.button.cancel"));
    }
}
