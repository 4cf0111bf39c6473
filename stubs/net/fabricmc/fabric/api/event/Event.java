// Stand-in for Fabric API (not the real code): an event with registered listeners and one invoker that calls them all.
package net.fabricmc.fabric.api.event;

/** The host fires an event with {@code EVENT.invoker().<method>(args)}; listeners run in registration order. */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
