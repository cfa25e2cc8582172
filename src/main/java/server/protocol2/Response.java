/*
 * Carries a command's outcome as an immutable serializable object built only by the two factories.
 * success holds data with no error; error holds a message and an optional stack trace with no
 * data. Callers check isSuccess first, as MainFrame.send does, and then read getData or
 * getErrorMessage.
 */
package server.protocol2;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * A command's answer: the result, or the reason the server refused or failed it.
 */
public class Response implements Serializable {
    /**
     * The serialized form is checked against this id, so both ends must use the same value to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final boolean success;
    @Nullable
    private final Object data;
    @Nullable
    private final String errorMessage;
    @Nullable
    private final String exceptionStackTrace;

    private Response(boolean success, @Nullable Object data, @Nullable String errorMessage, @Nullable String exceptionStackTrace) {
        this.success = success;
        this.data = data;
        this.errorMessage = errorMessage;
        this.exceptionStackTrace = exceptionStackTrace;
    }

    public static Response success(@Nullable Object data) {
        return new Response(true, data, null, null);
    }

    public static Response error(String errorMessage, @Nullable String exceptionStackTrace) {
        return new Response(false, null, errorMessage, exceptionStackTrace);
    }

    public boolean isSuccess() {
        return success;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }
}
