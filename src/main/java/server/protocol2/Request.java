package server.protocol2;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * A command's argument: null for a command that takes none.
 */
public class Request implements Serializable {
    /**
     * Client and server must agree on this value, or deserialization fails.
     */
    private static final long serialVersionUID = 1L;

    @Nullable
    private final Object data;

    public Request(@Nullable Object data) {
        this.data = data;
    }

    public static Request empty() {
        return new Request(null);
    }

    @Nullable
    public Object getData() {
        return data;
    }
}
