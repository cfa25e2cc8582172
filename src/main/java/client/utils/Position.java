package client.utils;

import java.awt.Component;
import java.awt.Window;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum Position {
    /**
     * Centred on the parent, or on the screen when there is no parent.
     */
    DEFAULT;

    /**
     * Call after the window is sized, since centring uses its current size.
     */
    public void apply(@NotNull Window window, @Nullable Component parent) {
        window.setLocationRelativeTo(parent);
    }
}
