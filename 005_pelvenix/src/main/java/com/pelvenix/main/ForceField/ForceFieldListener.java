/*
 * Turns right-clicks and block placements into creating, guarding and destroying forcefields, with
 * owner lists that hold plain player names. The constructor registers the listener, so its
 * handlers run as soon as it is built. Both handlers read and change the shared plugin.shields
 * map, which holds each Shield with a Vector of owner names. Both act only on the four anchor
 * block types: diamond, gold, iron and emerald blocks.
 */
package com.pelvenix.main.ForceField;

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

public class ForceFieldListener implements Listener {
    private ForceField plugin;
    private Logger log;

    public ForceFieldListener(ForceField plugin, Logger log) {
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
            // Any shield that fails cancels the whole placement.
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
                // Extension placements need forcefield.create, and server forcefields also need
                // forcefield.server. When a shield passes, the player only gets a message and the
                // placement stands.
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

    //Checks if forcefield was existing or not and creates/destroys shield as needed.
    @EventHandler
    public void forceFieldCreate(PlayerInteractEvent event) {
        // Matches Action.RIGHT_CLICK_BLOCK by its enum name, ignoring case.
        if (event.getAction().toString().equalsIgnoreCase("right_click_block")) {
            Block block = event.getClickedBlock();
            Player player = event.getPlayer();
            Shield shield = null;
            //Check if block is a shield anchor.
            if (block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType() == Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK) {
                Set<Shield> keys = plugin.shields.keySet();
                //Check if a shield already exists for the block.
                for (Shield s : keys) {
                    // Keeps the first shield equal to the clicked block and ignores later matches.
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

                    // The new shield is tested against every stored shield in the same world
                    // before it goes into the map, so a rejected shield is never stored.
                    for (Shield s : plugin.shields.keySet()) {
                        if (shield.tooClose(s) && !shield.equals(s) && block.getWorld().equals(s.getBase().getWorld())) {
                            player.sendMessage(ChatColor.RED + "Can't place shield there. Shield would intersect another shield.");
                            return;
                        }
                    }

                    // The creator becomes entry 0, the original owner that the command checks rely
                    // on.
                    plugin.shields.put(shield, new Vector<String>());
                    plugin.shields.get(shield).add(player.getName());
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
                    // The destroyer is always told. The other owners are warned only when the
                    // field is not a server one and the destroyer is not an owner by
                    // plugin.isOwner.
                    player.sendMessage(ChatColor.GREEN + "Forcefield has been destroyed.");
                    //Check if destroyer is owner or not.
                    if (!plugin.shields.get(shield).contains("server") && !plugin.isOwner(player, shield)) {
                        //Destroyer wasn't the owner, notify other owners of shield destroyal.
                        for (String s : plugin.shields.get(shield)) {
                            // Each owner name is looked up among online players, and names with no
                            // online player are skipped.
                            Player owner = plugin.getServer().getPlayer(s);
                            if (owner != null && owner.isOnline()) {
                                owner.sendMessage(ChatColor.RED + "Someone has destroyed your forcefield!");
                            }
                        }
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
