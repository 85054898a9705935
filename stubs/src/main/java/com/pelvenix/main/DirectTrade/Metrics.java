// Stand-in for the plug-ins' statistics service (Metrics): it records that it was started and sends nothing.
package com.pelvenix.main.DirectTrade;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {
    private final Plugin plugin;
    private boolean started;

    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
    }

    /** True the first time; nothing is sent about the plug-in. */
    public boolean start() {
        boolean first = !started;
        started = true;
        return first && plugin != null;
    }
}
