// Stand-in for the Bukkit API: handler order, LOWEST first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
