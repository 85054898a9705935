// Stand-in for the plug-ins' statistics service (Metrics): the same as DirectTrade's, in this plug-in's package.
package com.pelvenix.main.ForceField;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics extends com.pelvenix.main.DirectTrade.Metrics {
    public Metrics(Plugin plugin) throws IOException {
        super(plugin);
    }
}
