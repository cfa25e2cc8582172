/*
 * Holds the fixed settings of a command target: URI, transport, converter, request and response
 * classes, default timeout and event mode. It also holds one changeable authorization string.
 * Instances come only from Builder, and newBuilder copies every setting, authorization included,
 * so a caller can derive a service that differs in one field, as withUri does. TypedNetPool.create
 * reads the package-private fields directly.
 */
package client.net2.service;

import client.net2.DataConverter;
import client.net2.NetTransport;
import client.net2.listener.mode.EventMode;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where and how commands are sent, and the session they are sent in.
 */
public class TypedNetService<Q, R> {
    @NotNull
    private final URI uri;
    @NotNull
    private final NetTransport transport;
    @NotNull
    final DataConverter converter;
    @NotNull
    private final Class<Q> requestClass;
    @NotNull
    final Class<R> responseClass;
    final long defaultTimeout;
    @NotNull
    final EventMode defaultEventMode;
    /**
     * Volatile because a login answer may set it on one thread while commands read it on others.
     */
    @Nullable
    private volatile String authorization;

    /**
     * Copies the builder's values, so later changes to the builder leave this service as it is.
     */
    private TypedNetService(@NotNull Builder<Q, R> builder) {
        uri = builder.uri;
        transport = builder.transport;
        converter = builder.converter;
        requestClass = builder.requestClass;
        responseClass = builder.responseClass;
        defaultTimeout = builder.defaultTimeout;
        defaultEventMode = builder.defaultEventMode;
        authorization = builder.authorization;
    }

    @NotNull
    public URI getUri() {
        return uri;
    }

    @NotNull
    public NetTransport getTransport() {
        return transport;
    }

    /**
     * The session sent with every command; null until a login succeeds.
     */
    @Nullable
    public String getAuthorization() {
        return authorization;
    }

    /**
     * Setting null drops the session, and later sends then leave out the Authorization header.
     */
    public void setAuthorization(@Nullable String authorization) {
        this.authorization = authorization;
    }

    /**
     * A builder with all settings of this service, the authorization included.
     */
    @NotNull
    public Builder<Q, R> newBuilder() {
        Builder<Q, R> builder = new Builder<>(uri, transport, converter, requestClass, responseClass)
                .withDefaultTimeout(defaultTimeout)
                .withDefaultEventMode(defaultEventMode);
        // Assigned directly because Builder has no setter for it; a derived service keeps the
        // logged-in session.
        builder.authorization = authorization;
        return builder;
    }

    public static class Builder<Q, R> {
        /**
         * Not final, unlike the other settings, so withUri can replace it.
         */
        @NotNull
        private URI uri;
        @NotNull
        private final NetTransport transport;
        @NotNull
        private final DataConverter converter;
        @NotNull
        private final Class<Q> requestClass;
        @NotNull
        private final Class<R> responseClass;
        private long defaultTimeout = 30000L;
        @NotNull
        private EventMode defaultEventMode = EventMode.EDT_INVOKE_LATER;
        @Nullable
        private String authorization;

        public Builder(@NotNull URI uri, @NotNull NetTransport transport, @NotNull DataConverter converter,
                       @NotNull Class<Q> requestClass, @NotNull Class<R> responseClass) {
            this.uri = uri;
            this.transport = transport;
            this.converter = converter;
            this.requestClass = requestClass;
            this.responseClass = responseClass;
        }

        /**
         * @param defaultTimeout milliseconds, 30000 when not set
         */
        @NotNull
        public Builder<Q, R> withDefaultTimeout(long defaultTimeout) {
            this.defaultTimeout = defaultTimeout;
            return this;
        }

        /**
         * @param defaultEventMode {@link EventMode#EDT_INVOKE_LATER} when not set
         */
        @NotNull
        public Builder<Q, R> withDefaultEventMode(@NotNull EventMode defaultEventMode) {
            this.defaultEventMode = defaultEventMode;
            return this;
        }

        @NotNull
        public Builder<Q, R> withUri(@NotNull URI uri) {
            this.uri = uri;
            return this;
        }

        @NotNull
        public TypedNetService<Q, R> build() {
            // The builder can be reused; each build makes a separate service from the values held
            // at that moment.
            return new TypedNetService<>(this);
        }
    }
}
