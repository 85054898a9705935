// Stand-in for the Bukkit API: a command from plugin.yml with its aliases, usage and executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
    private final List<String> aliases;
    private String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, String usage, CommandExecutor owner) {
        super(name);
        this.aliases = aliases;
        this.usage = usage;
        this.executor = owner;
    }

    public boolean answers(String label) {
        for (String alias : aliases) {
            if (alias.equalsIgnoreCase(label)) {
                return true;
            }
        }
        return getName().equalsIgnoreCase(label);
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    /**
     * Null stays null in this stub; Bukkit falls back to the owning plug-in.
     */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
