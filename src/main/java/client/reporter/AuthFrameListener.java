package client.reporter;

import client.component.auth.AuthZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.common.LoginUser;
import server.protocol2.common.UserMessage;

/**
 * Receives the result of a successful login in {@link AuthFrame}.
 */
public interface AuthFrameListener {
    /**
     * Called after a successful login; only messages may be null, never zone or user.
     */
    void authComplete(@NotNull AuthZone zone, @NotNull LoginUser user, @Nullable UserMessage[] messages);
}
