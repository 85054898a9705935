// Stand-in for the Bukkit API: the base of every event; the stand-in keeps the cancelled flag here for all of them.
package org.bukkit.event;

import org.bukkit.Bukkit;

public abstract class Event {
    private boolean cancelled;

    public HandlerList getHandlers() {
        return Bukkit.getServer().getPluginManager().getHandlerList(getClass());
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
