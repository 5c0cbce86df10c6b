/*
 * Stand-in for the app's default event bus: c() is the bus, d(o) registers, g(o) unregisters, and
 * posting is eventbus 2.4.0's own. Registering an object that is already registered does nothing.
 */
package de.greenrobot.event;

public class c_2 extends EventBus {
    private static final c_2 bus = new c_2();

    public static c_2 c() {
        return bus;
    }

    public void d(Object subscriber) {
        if (!isRegistered(subscriber)) {
            register(subscriber);
        }
    }

    public void g(Object subscriber) {
        unregister(subscriber);
    }
}
