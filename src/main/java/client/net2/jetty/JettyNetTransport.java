/*
 * Posts bytes over HTTP or HTTPS through one Jetty HttpClient. The client must be started with
 * start before any post and stopped with tryStop. Each post buffers the whole answer, and Jetty's
 * completion calls the callback with the body on status 200 or with a failure otherwise.
 */
package client.net2.jetty;

import client.net2.NetTransport;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.api.Result;
import org.eclipse.jetty.client.util.BufferingResponseListener;
import org.eclipse.jetty.client.util.BytesContentProvider;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.jetbrains.annotations.NotNull;

/**
 * HTTP transport over Jetty's asynchronous client.
 */
public class JettyNetTransport implements NetTransport {
    /**
     * Answers over 64 MiB fail the exchange instead of being buffered.
     */
    private static final int MAX_ANSWER_LENGTH = 64 * 1024 * 1024;

    /**
     * The client SSL factory lets the same client reach https URIs.
     */
    private final HttpClient client = new HttpClient(new SslContextFactory.Client());

    /**
     * Uses Jetty's default connect timeout.
     */
    public JettyNetTransport() {
    }

    public JettyNetTransport(long connectTimeout) {
        client.setConnectTimeout(connectTimeout);
    }

    public void setIdleTimeout(long idleTimeout) {
        client.setIdleTimeout(idleTimeout);
    }

    public void start() throws Exception {
        client.start();
    }

    /**
     * Stops the client; a failure is printed, not thrown.
     */
    public void tryStop() {
        try {
            client.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void post(@NotNull URI uri, @NotNull Map<String, String> headers, @NotNull byte[] body, long timeoutMillis,
                     @NotNull BiConsumer<byte[], Throwable> callback) {
        Request request = client.POST(uri)
                .content(new BytesContentProvider("application/octet-stream", body))
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS);
        headers.forEach(request::header);
        request.send(new BufferingResponseListener(MAX_ANSWER_LENGTH) {
            @Override
            public void onComplete(Result result) {
                if (result.isFailed()) {
                    // Covers connect errors, timeouts and answers over MAX_ANSWER_LENGTH.
                    callback.accept(null, result.getFailure());
                } else if (result.getResponse().getStatus() != 200) {
                    // Any status other than 200, other 2xx codes included, becomes an IOException
                    // that carries the code.
                    callback.accept(null, new IOException("HTTP status " + result.getResponse().getStatus()));
                } else {
                    callback.accept(getContent(), null);
                }
            }
        });
    }
}
