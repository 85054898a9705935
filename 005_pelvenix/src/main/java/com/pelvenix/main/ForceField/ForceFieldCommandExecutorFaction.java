/*
 * Handles the force and forcefield commands when owner lists can hold faction tags. Every
 * subcommand works on plugin.shields, which maps each Shield to a Vector of owner names. Entry 0
 * of that Vector counts as the original owner, and it may be a player name, a faction tag or
 * "server". Most player subcommands first find the shield around the sender with tooClose, then
 * check ownership with isOrigOwner or isOwner before they read or change the list. Returning false
 * gives Bukkit an unmatched command, so Bukkit shows the usage text.
 */
package com.pelvenix.main.ForceField;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;

import java.util.ArrayList;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ForceFieldCommandExecutorFaction implements CommandExecutor {
    private ForceField plugin;
    private Logger log;

    public ForceFieldCommandExecutorFaction(ForceField plugin, Logger log) {
        this.plugin = plugin;
        this.log = log;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Both command names reach the same handler. Any subcommand or argument count not matched
        // below falls through to the final return false.
        if (cmd.getName().equalsIgnoreCase("force") || cmd.getName().equalsIgnoreCase("forcefield")) {
            if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
                //Check permission.
                if (!sender.hasPermission("forcefield.reload")) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                }
                // The config is read again first, so the assignments below get the edited values.
                // The tool id, the diamond, emerald, gold and iron values, the explosion flags and
                // the potion list are copied into ForceField fields that the listeners read. A
                // config edit therefore has no effect until this runs. boomDampen is set on the
                // plugin instance, while the rest are static.
                plugin.reloadConfig();
                ForceField.diamond = plugin.getConfig().getInt("diamond");
                ForceField.emerald = plugin.getConfig().getInt("emerald");
                ForceField.gold = plugin.getConfig().getInt("gold");
                ForceField.iron = plugin.getConfig().getInt("iron");
                plugin.boomDampen = plugin.getConfig().getBoolean("boomDampen");
                ForceField.forceFieldTool = plugin.getConfig().getInt("forceFieldTool");
                ForceField.boomDestroy = plugin.getConfig().getBoolean("boomDestroy");
                ForceField.potion = (ArrayList<String>) plugin.getConfig().getStringList("potion");
                // Only a player gets a chat reply. Both kinds of sender get the log line.
                if (sender instanceof Player) {
                    sender.sendMessage(ChatColor.GREEN + "ForceField reloaded.");
                    log.info("ForceField reloaded.");
                }
                else {
                    log.info("ForceField reloaded.");
                }
                return true;
            }
            //Change a forcefield to a server forcefield.
            else if (args.length == 1 && args[0].equalsIgnoreCase("server") && sender instanceof Player) {
                //Check permission.
                if (!sender.hasPermission("forcefield.server")) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                }
                //Get block at player aim and compare against shields and change shield server status accordingly.
                Player player = (Player)sender;
                // Takes the block the player is aiming at, up to 20 blocks away. With a null
                // transparency set, Bukkit treats only air as see-through.
                Block block = player.getTargetBlock(null, 20);
                Set<Shield> keys = plugin.shields.keySet();
                // Uses the first shield that equals the targeted block. If none does, the branch
                // ends and the method returns false.
                for (Shield s : keys) {
                    if (s.equals(block)) {
                        //Replace all owners with server.
                        plugin.shields.get(s).removeAllElements();
                        plugin.shields.get(s).add("server");
                        sender.sendMessage(ChatColor.DARK_GREEN + "Forcefield changed to server forcefield.");
                        return true;
                    }
                }
            }
            //Checks who owns the forcefield.
            else if (args.length == 1 && args[0].equalsIgnoreCase("who") && sender instanceof Player) {
                Player player = (Player)sender;
                Location loc = player.getLocation();
                // Tests the block the player stands on, so the answer depends on where the player
                // is, not where they look. The first matching shield wins.
                for (Shield s : plugin.shields.keySet()) {
                    if (s.tooClose(loc.getBlock())) {
                        //Person is in a shield. Find out who owns it.
                        player.sendMessage(ChatColor.GREEN + "Owners of this force field are:");
                        for (String name : plugin.shields.get(s))
                            player.sendMessage(ChatColor.GREEN + "- " + name);
                        return true;
                    }
                }
                player.sendMessage(ChatColor.RED + "You aren't in a forcefield.");
                return true;
            }
            //Adds a player to the list of owners for a forcefield.
            else if (args.length == 2 && args[0].equalsIgnoreCase("add") && sender instanceof Player) {
                Player player = (Player)sender;
                Location loc = player.getLocation();
                for (Shield s : plugin.shields.keySet()) {
                    if (s.tooClose(loc.getBlock())) {
                        //Player in a shield.
                        if (plugin.getServer().getPlayer(args[1]) == null) {
                            player.sendMessage(ChatColor.RED + "This player isn't online.");
                            return true;
                        }
                        //Check if player is the original owner of the shield. If yes, add person.
                        if (isOrigOwner(player.getName(), s)) {
                            plugin.shields.get(s).add(plugin.getServer().getPlayer(args[1]).getName());
                            player.sendMessage(ChatColor.GREEN + plugin.getServer().getPlayer(args[1]).getName() + " added to the owner list for this forcefield.");
                            plugin.getServer().getPlayer(args[1]).sendMessage(ChatColor.GREEN + "You have been added to the owner list of a forcefield.");
                            return true;
                        }
                        else {
                            player.sendMessage(ChatColor.RED + "You aren't the original owner of this force field.");
                            return true;
                        }
                    }
                }
                player.sendMessage(ChatColor.RED + "You aren't in a forcefield.");
                return true;
            }
            //Provides a list of forcefields for a player.
            else if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
                if (sender instanceof Player) {
                    sender.sendMessage(ChatColor.GREEN + "Your current forcefields:");
                    // Prints only the shields the sender owns. Original ownership is checked
                    // first, so a shield is never listed twice.
                    for (Shield s : plugin.shields.keySet()) {
                        Location loc = s.getBase().getLocation();
                        // Location coordinates are doubles. Example: a base at 10, 64, -5 in world
                        // "world" prints as "world 10.0, 64.0, -5.0".
                        String shield = loc.getWorld().getName() + " " + loc.getX() + ", " + loc.getY() + ", " + loc.getZ();
                        if (isOrigOwner(sender.getName(), s)) {
                            sender.sendMessage(ChatColor.GREEN + "- " + shield + " - Original");
                        }
                        else if (isOwner((Player)sender, s)) {
                            sender.sendMessage(ChatColor.GREEN + "- " + shield);
                        }
                    }
                    return true;
                }
                else {
                    sender.sendMessage("Current forcefields:");
                    for (Shield s : plugin.shields.keySet()) {
                        Location loc = s.getBase().getLocation();
                        String shield = loc.getWorld().getName() + " " + loc.getX() + ", " + loc.getY() + ", " + loc.getZ();
                        // The console sees every shield together with its entry-0 owner, which may
                        // be a name, a faction tag or "server".
                        shield += " " + plugin.shields.get(s).get(0);
                        sender.sendMessage("- " + shield);
                    }
                    return true;
                }
            }
            //Removes a player from a forcefield.
            else if (args.length == 2 && args[0].equalsIgnoreCase("remove") && sender instanceof Player) {
                Player player = (Player)sender;
                Location loc = player.getLocation();
                for (Shield s : plugin.shields.keySet()) {
                    if (s.tooClose(loc.getBlock())) {
                        //Player is in a shield.
                        if (isOrigOwner(player.getName(), s)) {
                            //Found original owner, continue.
                            boolean found = false;
                            String person = "";
                            //Find if person is actually an owner.
                            for (String name : plugin.shields.get(s)) {
                                if (name.equalsIgnoreCase(args[1])) {
                                    found = true;
                                    person = name;
                                }
                            }
                            if (found) {
                                // The original owner can be removed only when the sender's exact
                                // name is in the list. Example: with [Alice, Bob], Alice runs
                                // "remove alice". person is Alice and the list contains Alice, so
                                // she is removed, and Bob moves to entry 0 and becomes the new
                                // original owner. A faction admin whose name is not listed cannot
                                // remove the faction tag this way, and the last owner stays.
                                if (isOrigOwner(person, s) && (!plugin.shields.get(s).contains(player.getName()) || plugin.shields.get(s).size() == 1)) {
                                    player.sendMessage(ChatColor.RED + "You can't remove the original owner.");
                                    return true;
                                }
                                plugin.shields.get(s).remove(person);
                                player.sendMessage(ChatColor.GREEN + person + " removed from the owner list for this forcefield.");
                                // The removed owner is told only if a player with that name is
                                // online.
                                if (plugin.getServer().getPlayer(person) != null) {
                                    plugin.getServer().getPlayer(person).sendMessage(ChatColor.GREEN + "You have been removed from the owner list of a forcefield.");
                                }
                                return true;
                            }
                            else {
                                player.sendMessage(ChatColor.RED + "That player is not an owner of this forcefield.");
                                return true;
                            }
                        }
                        else {
                            player.sendMessage(ChatColor.RED + "You aren't the original owner of this force field.");
                            return true;
                        }
                    }
                }
            }
        }
        // Reached for other commands and unmatched subcommands. Also reached for player-only
        // subcommands sent from the console, for server when no shield is targeted, and for remove
        // outside every forcefield.
        return false;
    }

    //Checks if a player is the original owner of a shield.
    private boolean isOrigOwner(String player, Shield shield) {
        // Both comparisons are exact and case-sensitive. The result is true when the name is entry
        // 0 itself, or when entry 0 is a faction tag and the name is that faction's admin.
        // Example: entry 0 "Red" with Carl as admin of Red gives true for "Carl" and false for
        // "carl".
        if (player.equals(plugin.shields.get(shield).get(0))) {
            return true;
        }
        else {
            for (Faction f : Factions.i.get()) {
                if (f.getTag().equals(plugin.shields.get(shield).get(0))) {
                    if (player.equals(f.getFPlayerAdmin().getName())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    //Checks if the player is added to the forcefield
    private boolean isOwner(Player player, Shield shield) {
        // Faction membership counts only when the list is exactly the faction tag. Once any other
        // owner is added, members must be listed by name. Example: [Red] with the player in
        // faction Red gives true, while [Red, Bob] matches only a player named Bob. Name checks
        // here ignore case, unlike isOrigOwner.
        FPlayer fplayer = FPlayers.i.get(player);
        if (fplayer.hasFaction()) {
            if (fplayer.getFaction().getTag().equalsIgnoreCase(plugin.shields.get(shield).get(0)) && plugin.shields.get(shield).size() == 1) {
                return true;
            }
        }
        for (String s : plugin.shields.get(shield)) {
            if (s.equalsIgnoreCase(player.getName())) {
                return true;
            }
        }
        return false;
    }
}
