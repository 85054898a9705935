// Stand-in for the Bukkit API: a plug-in by its name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
