// Stand-in for the Bukkit API: the handlers of one event class, kept in priority order.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class HandlerList {
    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
    }

    private final List<Handler> handlers = new ArrayList<Handler>();

    public void register(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
        int at = 0;
        while (at < handlers.size() && handlers.get(at).priority().compareTo(priority) <= 0) {
            at++;
        }
        method.setAccessible(true);
        handlers.add(at, new Handler(plugin, listener, method, priority, ignoreCancelled));
    }

    public void unregister(Plugin plugin) {
        handlers.removeIf(h -> h.plugin() == plugin);
    }

    /** Runs every handler, but those that ignore cancelled events once it is cancelled; one that throws is reported and the rest still run. */
    public void call(Event event) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            if (h.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                Bukkit.getServer().report("Could not pass event " + event.getEventName() + " to " + h.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
