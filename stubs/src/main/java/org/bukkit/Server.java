// Stand-in for the Bukkit API: the server with three worlds, its players, plug-ins, scheduler, services and commands.
package org.bukkit;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PrintStream out;
    /** Everything printed so far, for readers in the same process. */
    public final StringBuilder transcript = new StringBuilder();
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("@console: " + strip(message));
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(PrintStream out) {
        this.out = out;
        for (String name : new String[] { "world", "world_nether", "world_the_end" }) {
            worlds.put(name, new CraftWorld(this, name));
        }
        Bukkit.setServer(this);
    }

    public synchronized void print(String line) {
        transcript.append(line).append('\n');
        out.println(line);
        out.flush();
    }

    public void report(String what, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        print(what + "\n" + trace.toString().trim());
    }

    public static String strip(String message) {
        return message.replaceAll("\u00a7.", "");
    }

    public Logger newLogger(final String prefix) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getThrown() == null) {
                    print("[" + prefix + "] " + record.getMessage());
                } else {
                    report("[" + prefix + "] " + record.getMessage(), record.getThrown());
                }
            }

            public void flush() {
                out.flush();
            }

            public void close() {
                flush();
            }
        });
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    /**
     * Only an exact name, ignoring case, is found here, while CraftBukkit also matches an online
     * player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * The owner is ignored here, while Bukkit keeps it as the inventory's holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    /** Puts a new player online at the world's spawn; the caller fires the join event. */
    public Player addPlayer(String name, World world) {
        Player player = new Player(this, name, new Location(world, 0.5, 64, 0.5));
        players.put(name.toLowerCase(), player);
        return player;
    }

    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase());
    }

    /** One tick: the due tasks, then every mob's tick. */
    public void tick() {
        scheduler.tick();
        for (World world : worlds.values()) {
            for (net.minecraft.server.Entity entity : new ArrayList<net.minecraft.server.Entity>(((CraftWorld) world).getHandle().entityList)) {
                if (!entity.dead) {
                    entity.j_();
                }
            }
        }
    }

    /** Runs a command line such as "dt accept" for the sender; a false answer shows the usage. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (!(plugin instanceof JavaPlugin) || !((JavaPlugin) plugin).isEnabled()) {
                continue;
            }
            PluginCommand command = ((JavaPlugin) plugin).findCommand(label);
            if (command != null) {
                try {
                    if (!command.getExecutor().onCommand(sender, command, label, args)) {
                        for (String usage : command.getUsage().replace("<command>", label).split("\n")) {
                            sender.sendMessage(usage);
                        }
                    }
                } catch (Throwable e) {
                    report("Unhandled exception executing command '" + line + "' in plugin " + plugin.getName(), e);
                }
                return true;
            }
        }
        sender.sendMessage("Unknown command. Type \"help\" for help.");
        return false;
    }
}
