package client.net2.service;

import client.net2.NetCommand;
import client.net2.listener.TypedNetPoolListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the commands of a service and tells its listeners about all of them.
 */
public class TypedNetPool<Q, R> {
    @NotNull
    private final TypedNetService<Q, R> service;
    /**
     * Copy-on-write lets listeners be added while commands on other threads iterate the list. Each
     * iteration sees a fixed snapshot.
     */
    private final List<TypedNetPoolListener<Q, R>> poolListeners = new CopyOnWriteArrayList<>();

    public TypedNetPool(@NotNull TypedNetService<Q, R> service) {
        this.service = service;
    }

    public void addPoolListener(@NotNull TypedNetPoolListener<Q, R> listener) {
        poolListeners.add(listener);
    }

    @NotNull
    public TypedNetService<Q, R> getService() {
        return service;
    }

    /**
     * A command with the service's default timeout and event mode.
     */
    @NotNull
    public NetCommand<Q, R> create(@NotNull String command, Q request) {
        // The live list is passed, so a listener added later also gets events of commands made
        // earlier.
        return new NetCommand<>(service, service.converter, service.responseClass, poolListeners, command, request)
                .timeout(service.defaultTimeout)
                .eventMode(service.defaultEventMode);
    }

    /**
     * A pool over another service with the same pool listeners.
     */
    @NotNull
    public TypedNetPool<Q, R> duplicate(@NotNull TypedNetService<Q, R> service) {
        TypedNetPool<Q, R> pool = new TypedNetPool<>(service);
        // The listeners are copied once. Later additions to either pool do not reach the other.
        pool.poolListeners.addAll(poolListeners);
        return pool;
    }
}
