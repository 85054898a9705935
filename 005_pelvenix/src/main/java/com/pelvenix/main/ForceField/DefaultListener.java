/*
 * Enforces placed forcefields through server events. It keeps owners, and everyone near a server
 * forcefield, buffed with the configured potions, and pushes non-owners back when they step into a
 * shield's range. It also lets explosions destroy shields or be dampened by them, and it guards
 * the breaking of shield blocks with permissions. Every handler scans the plugin's shared shields
 * map, whose owner lists hold the original owner or "server" first, and only compares shields in
 * the same world.
 */
package com.pelvenix.main.ForceField;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DefaultListener implements Listener {

	private ForceField plugin;

	/**
	 * Registering inside the constructor means building the object is all it takes to activate the
	 * handlers; ForceField does not keep the instance.
	 */
	public DefaultListener(ForceField instance, Logger log) {
		this.plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, instance);
		log.info("DefaultListener enabled.");
	}

	@EventHandler
	public void potionEffects(PlayerJoinEvent event) {

		final Player player = event.getPlayer();

		// Starts one repeating task per join, first run at once and then every 80 ticks (4
		// seconds). Each effect lasts 160 ticks, twice the period, so it never lapses while the
		// player stays in range and fades up to 8 seconds after they leave. The amplifier 1 means
		// level II, and passing true replaces an existing effect of the same type.
		// The task id is kept, so potionEffectsEnd can cancel the task when the player quits.
		plugin.potionTasks.put(player, plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				for(Shield s : plugin.shields.keySet()) { // Check all forcefields
					if(player.getWorld().equals(s.getBase().getWorld())) { // In world
						if(s.tooClose(player.getLocation().getBlock())) { // Close to base
							// Only the first owner entry is tested for "server", so every player
							// near a server forcefield is buffed, while ordinary shields buff
							// their owners only.
							if(plugin.isOwner(player, s) || plugin.shields.get(s).get(0).equalsIgnoreCase("server")) {
								for(String p : ForceField.potion) {
									player.addPotionEffect(new PotionEffect(PotionEffectType.getByName(p), 160, 1), true);
								}
							}
						}
					}
				}
			}
		}, 0L, 80L));
	}

	@EventHandler
	public void potionEffectsEnd(PlayerQuitEvent event) {
		Integer task = plugin.potionTasks.remove(event.getPlayer());
		if(task != null) { plugin.getServer().getScheduler().cancelTask(task); }
	}

	@EventHandler
	public void forceFieldDeflect(PlayerMoveEvent event) {

		final Player player = event.getPlayer();

		// Each shield is tested against the destination, event.getTo(), not the current position,
		// so the player is stopped before entering.
		for(Shield b : plugin.shields.keySet()) { //Check all the forcefields
			if(player.getWorld().equals(b.getBase().getWorld())) {
				// If it's a server forcefield and you have permission to walk through server forcefields
				if(plugin.shields.get(b).contains("server") && player.hasPermission("forcefield.throughserver")) {
					// Returning here ends the whole scan, so a permitted player passing a server
					// forcefield is not checked against any other shield on the same move.
					if(b.tooClose(event.getTo())) { player.sendMessage(ChatColor.DARK_RED + "You just walked through a server forcefield."); return; }
				}
				// If youre not one of the owners
				if(!plugin.isOwner(player, b)) {
					if(b.tooClose(event.getTo())) {
						final Location loc = event.getTo();
						// The player is moved back to the previous position rather than the event
						// being cancelled; strikeLightningEffect is visual only and does no
						// damage.
						player.teleport(event.getFrom());
						player.sendMessage(ChatColor.RED + "You have hit a forcefield.");
						player.getLocation().getWorld().strikeLightningEffect(event.getTo());
						// Make fake bedrock, simply change back after a few seconds.
						final Material mat = loc.getBlock().getType();
						// sendBlockChange alters only what this player's client shows, and the
						// real block is untouched. The material is read first so the task 100
						// ticks (5 seconds) later can show the true block again.
						player.sendBlockChange(loc, Material.BEDROCK, (byte)0);
						plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							public void run() {
								player.sendBlockChange(loc, mat, (byte)0);
							}
						}, 100L);
					}
				}
				else if(plugin.isOwner(player, b)) {
					// Owners get this message on every move event inside the range, so it repeats
					// while they walk around.
					if(b.tooClose(event.getTo())) { player.sendMessage(ChatColor.GREEN + "You just walked through your own forcefield."); }
				}
			}
		}
	}

	/**
	 * LOW priority runs this before handlers at the default NORMAL priority, so those handlers see
	 * the block list already trimmed.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void boomShieldBreak(EntityExplodeEvent event) {

		List<Block> block = event.blockList();
		for(Block b : new ArrayList<Block>(block)) { // a copy, since kept bases leave the list
			for(Shield s : plugin.shields.keySet()) {
				if(block.get(0).getWorld().equals(s.getBase().getWorld())) {
					if(s.equals(b)) {
						// A base that may not be blown up is taken out of the explosion.
						if(!plugin.boomDestroy) { block.remove(b); break; } // If it isnt allowed to destroy them, keep it.
						if(plugin.shields.get(s).contains("server")) { block.remove(b); break; } // If it's a server shield, keep it.
						if(!plugin.shields.get(s).contains("server")) { //If its a non server shield
							plugin.msgAllOwners(s, ChatColor.RED + "One of your forcefields has been blown up!");
							s.getBase().breakNaturally();
							// Breaking right after the remove keeps the keySet loop from
							// continuing over a map that has just changed; the next block and the
							// dampening pass start over the map as it is now.
							plugin.shields.remove(s); break; // Remove forcefield.
						}
					}
				}
			}
		}
		if(!plugin.boomDampen) { return; }
		for(Shield s : plugin.shields.keySet()) { // Check all forcefields
			if(block.isEmpty()) { return; } // Nothing left to dampen
			if(block.get(0).getWorld().equals(s.getBase().getWorld())) {
				// The k-- after a removal cancels the coming k++, so the element that shifted into
				// slot k is tested next. Example: blocks [A, B, C] with B near a shield: at k = 1
				// B is removed, the list becomes [A, C], k drops to 0 and rises back to 1, and C
				// is checked.
				for(int k = 0; k < block.size() && k >= 0; k++) { 	// Loop through all the blocks that the explosion will destroy.
					if(s.tooClose(block.get(k))) { block.remove(block.get(k)); k--; } // If one of the blocks is too close to a forcefield, it will remove it from the list of blocks that can be destroyed.
				}
			}
		}
	}

	@EventHandler
	public void forceFieldBreak(BlockBreakEvent event) {
		for(Shield s : plugin.shields.keySet()) {
			if(event.getPlayer().getWorld().equals(s.getBase().getWorld())) {
				if(s.equals(event.getBlock())) {
					// Only the permission checks cancel the break; once they pass, the block
					// really breaks and the shield is dropped from the map.
					if(!event.getPlayer().hasPermission("forcefield.destroy")) { event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that."); event.setCancelled(true); return; }
					if(plugin.shields.get(s).contains("server") && !event.getPlayer().hasPermission("forcefield.server")) { event.getPlayer().sendMessage(ChatColor.RED + "You can't break a server forcefield."); event.setCancelled(true); return; }
					if(!plugin.shields.get(s).contains("server") && !plugin.isOwner(event.getPlayer(), s)) {
						plugin.msgAllOwners(s, ChatColor.RED + "Someone has destroyed your forcefield!");
					} else { plugin.msgAllOwners(s, ChatColor.GREEN + "Forcefield has been destroyed."); }
					plugin.shields.remove(s); return;
				}
				// Owners are messaged once per entry in the owner list, so on a shield with three
				// names each owner receives the message three times.
				if(s.isExt(event.getBlock())) {
					for(String name : plugin.shields.get(s)) {
						if(!plugin.shields.get(s).contains("server") && plugin.getServer().getPlayer(name) != null && !plugin.isOwner(event.getPlayer(), s)) {
							plugin.msgAllOwners(s, ChatColor.RED + "Someone has destroyed an extenstion!");
						} else { if(!s.getExt()) { plugin.msgAllOwners(s, ChatColor.GREEN + "An extension has been destroyed."); } }
					}
				}
			}
		}
	}
}
