/*
 * Runs the same forcefield creation, destruction and extension checks as the plain listener, but
 * writes faction tags into owner lists. A new shield is owned by the creator's faction tag when
 * the creator has a faction. A player's shields are handed to their faction when they join one.
 * Destruction notices go through plugin.msgAllOwners instead of per-name lookups.
 */
package com.pelvenix.main.ForceField;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.event.FPlayerJoinEvent;

import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ForceFieldListenerFaction implements Listener {

    private ForceField plugin;
    private Logger log;

    public ForceFieldListenerFaction(ForceField plugin, Logger log) {
        this.plugin = plugin;
        this.log = log;
        this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.log.info("ForceFieldListener has been enabled.");
    }

    //Checks Extensions when player places a block.
    @EventHandler
    public void extensionCreate(BlockPlaceEvent event) {
        Block block = event.getBlock();

        if (block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType() == Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK) {
            // The overlap check and the extension checks run for the shields that the placed block
            // extends.
            // The first failing shield cancels the placement.
            Set<Shield> keys = plugin.shields.keySet();
            for (Shield s : keys) {
                //Check if there are other overlapping shields.
                if (plugin.shields.size() > 1 && s.isExt(block)) {
                    for (Shield b : plugin.shields.keySet()) {
                        if (b.tooClose(s) && !b.equals(s) && s.getBase().getWorld().equals(b.getBase().getWorld())) {
                            event.getPlayer().sendMessage(ChatColor.RED + "Can't place extensions there. Shield would intersect another shield.");
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
                // Extensions need forcefield.create, and server forcefields also need
                // forcefield.server. If these pass, the placement stands with a confirmation.
                // getExt recounts the anchor blocks around the base, which the break handler compares with.
                s.getExt();
                if (s.isExt(block)) {
                    if (!event.getPlayer().hasPermission("forcefield.create")) {
                        //Check permission.
                        event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
                        event.setCancelled(true);
                        return;
                    }
                    else if (plugin.shields.get(s).contains("server") && !event.getPlayer().hasPermission("forcefield.server")) {
                        event.getPlayer().sendMessage(ChatColor.RED + "You can't add extensions to a server forcefield.");
                        event.setCancelled(true);
                        return;
                    }
                    else {
                        event.getPlayer().sendMessage(ChatColor.GREEN + "You added an extension to a forcefield.");
                    }
                }
            }
        }
        return;
    }

    //Hands a player's forcefields over to the faction the player joins.
    @EventHandler
    public void onPlayerJoin(FPlayerJoinEvent event) {
        // Every shield whose entry 0 is the joining player's exact name is rewritten to hold only
        // the faction tag, which drops co-owners added by name. Example: [Alice, Bob] becomes
        // [Red] when Alice joins Red. Shields where Alice is not entry 0 are left as they are.
        for (Shield s : plugin.shields.keySet()) {
            //If the joining player is the original owner, replace the owner list with the faction tag.
            if (plugin.shields.get(s).get(0).equals(event.getFPlayer().getName())) {
                plugin.shields.get(s).clear();
                plugin.shields.get(s).add(event.getFaction().getTag());
            }
        }
    }

    //Checks if forcefield was existing or not and creates/destroys shield as needed.
    @EventHandler
    public void forceFieldCreate(PlayerInteractEvent event) {
        // Matches Action.RIGHT_CLICK_BLOCK by its enum name, ignoring case.
        if (event.getAction().toString().equalsIgnoreCase("right_click_block")) {
            Block block = event.getClickedBlock();
            Player player = event.getPlayer();
            // The player's Factions record decides below whether a new shield belongs to the
            // faction or to the player.
            FPlayer fplayer = FPlayers.i.get(player);
            Shield shield = null;
            //Check if block is a shield anchor.
            if (block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType() == Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK) {
                Set<Shield> keys = plugin.shields.keySet();
                //Check if a shield already exists for the block.
                for (Shield s : keys) {
                    // Keeps the first shield equal to the clicked block.
                    if (shield == null) {
                        if (s.equals(event.getClickedBlock())) {
                            shield = s;
                        }
                    }
                }
                //Check if this player is holding the forcefield tool.
                if (player.getItemInHand().getTypeId() == ForceField.forceFieldTool && shield == null) {
                    if (!player.hasPermission("forcefield.create")) {
                        player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
                        return;
                    }

                    shield = new Shield(block);

                    // The new shield is rejected, and never stored, if it is too close to any
                    // shield in the same world.
                    for (Shield s : plugin.shields.keySet()) {
                        if (shield.tooClose(s) && !shield.equals(s) && block.getWorld().equals(s.getBase().getWorld())) {
                            player.sendMessage(ChatColor.RED + "Can't place shield there. Shield would intersect another shield.");
                            return;
                        }
                    }

                    plugin.shields.put(shield, new Vector<String>());
                    // With a faction, entry 0 is the tag. In the command checks, that faction's
                    // admin, not necessarily the creator, then counts as the original owner.
                    if (fplayer.hasFaction()) {
                        plugin.shields.get(shield).add(fplayer.getFaction().getTag());
                    }
                    else {
                        plugin.shields.get(shield).add(player.getName());
                    }
                    player.sendMessage(ChatColor.GREEN + "Forcefield has been created.");
                    return;
                }
                else if (player.getItemInHand().getTypeId() == ForceField.forceFieldTool && shield != null) {
                    if (!player.hasPermission("forcefield.destroy")) {
                        player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
                        return;
                    }
                    else if (plugin.shields.get(shield).contains("server") && !player.hasPermission("forcefield.server")) {
                        player.sendMessage(ChatColor.RED + "You can't break a server forcefield.");
                        return;
                    }
                    // All owners get the destroyed notice first. The second notice is added only
                    // for a non-server field whose destroyer is not an owner by plugin.isOwner.
                    plugin.msgAllOwners(shield, ChatColor.RED + "Forcefield has been destroyed.");
                    //Check if destroyer is owner or not.
                    if (!plugin.shields.get(shield).contains("server") && !plugin.isOwner(player, shield)) {
                        //Destroyer wasn't the owner, notify other owners of shield destroyal.
                        plugin.msgAllOwners(shield, ChatColor.RED + "Someone has destroyed your forcefield!");
                    }
                    //Remove the shield.
                    plugin.shields.remove(shield);
                    return;
                }
            }
        }
        return;
    }
}
