// Stand-in for the Bukkit API: loads plug-in jars by their plugin.yml, enables and disables them, and passes events to their handlers.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final Map<Class<?>, HandlerList> handlerLists = new HashMap<Class<?>, HandlerList>();
    private final Set<HandlerList> used = new HashSet<HandlerList>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<Plugin>(plugins.values());
    }

    /** Adds a plug-in that the host provides itself, such as Vault or Factions. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Loads a plug-in jar or classes folder: plugin.yml names the main class. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = (Map<String, Object>) new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(server, loader, description);
        plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            server.report("Error occurred while enabling " + plugin.getName(), e);
        }
    }

    /** Disables the plug-in (isEnabled() is false in its onDisable), then drops its handlers and tasks. */
    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            try {
                plugin.setEnabled(false);
            } catch (Throwable e) {
                server.report("Error occurred while disabling " + plugin.getName(), e);
            }
        }
        for (HandlerList list : used) {
            list.unregister(plugin);
        }
        server.getScheduler().cancelTasks(plugin);
    }

    /** The event class's own list when it declares getHandlerList(), otherwise one kept here. */
    public HandlerList getHandlerList(Class<?> eventClass) {
        try {
            return (HandlerList) eventClass.getDeclaredMethod("getHandlerList").invoke(null);
        } catch (ReflectiveOperationException e) {
            return handlerLists.computeIfAbsent(eventClass, c -> new HandlerList());
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                HandlerList list = getHandlerList(method.getParameterTypes()[0]);
                list.register(plugin, listener, method, handler.priority(), handler.ignoreCancelled());
                used.add(list);
            }
        }
    }

    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
