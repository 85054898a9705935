// Stand-in for the Bukkit API: the base of a plug-in, with its name, logger, commands and config.yml under plugins/NAME/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
    private Server server;
    private URLClassLoader loader;
    private String name;
    private Logger logger;
    private File dataFolder;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private FileConfiguration config;
    private boolean enabled;

    /** Called by the plug-in manager with the plug-in's plugin.yml. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, URLClassLoader loader, Map<String, Object> description) {
        this.server = server;
        this.loader = loader;
        this.name = (String) description.get("name");
        this.logger = server.newLogger(name);
        this.dataFolder = new File("plugins", name);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> e : declared.entrySet()) {
                Map<String, Object> command = e.getValue() == null ? new LinkedHashMap<String, Object>() : e.getValue();
                List<String> aliases = new ArrayList<String>();
                Object alias = command.get("aliases");
                if (alias instanceof List) {
                    aliases.addAll((List<String>) alias);
                } else if (alias != null) {
                    aliases.add(alias.toString());
                }
                Object usage = command.get("usage");
                commands.put(e.getKey().toLowerCase(), new PluginCommand(e.getKey(), aliases, usage == null ? "/<command>" : usage.toString(), this));
            }
        }
    }

    /**
     * In this stub onEnable is abstract, so every subclass must define it, whereas Bukkit's
     * JavaPlugin gives it an empty body.
     */
    public abstract void onEnable();

    /**
     * Abstract here as well, whereas Bukkit's JavaPlugin gives onDisable an empty body.
     */
    public abstract void onDisable();

    /** Commands without an executor of their own come here; an unhandled one shows its usage. */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** On a change, sets the state first, then runs onEnable or onDisable. */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public PluginCommand getCommand(String name) {
        // Only a declared name, in any case, finds a command in this stub, so an alias gives null;
        // in Bukkit getCommand also answers to an alias.
        return commands.get(name.toLowerCase());
    }

    /** The command that answers to a typed label, by name or alias. */
    public PluginCommand findCommand(String label) {
        for (PluginCommand command : commands.values()) {
            if (command.answers(label)) {
                return command;
            }
        }
        return null;
    }

    public InputStream getResource(String file) {
        try {
            URL url = loader.findResource(file);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder over the defaults in the jar. */
    public void reloadConfig() {
        try (InputStream defaults = getResource("config.yml")) {
            config = FileConfiguration.load(new File(dataFolder, "config.yml"), defaults);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not load config.yml", e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
