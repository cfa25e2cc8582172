/*
 * Immutable, serializable text message for a user, tagged with a UUID. The login reply carries an
 * array of these as the second element of its data.
 */
package server.protocol2.common;

import java.io.Serializable;
import java.util.UUID;

public class UserMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final UUID uuid;
    private final String message;

    public UserMessage(UUID uuid, String message) {
        this.uuid = uuid;
        this.message = message;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }
}
