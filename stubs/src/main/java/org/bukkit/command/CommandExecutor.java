// Stand-in for the Bukkit API: what runs a command; false asks for the usage text.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
