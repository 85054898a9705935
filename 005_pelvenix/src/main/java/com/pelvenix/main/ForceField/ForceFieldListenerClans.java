/*
 * Protects forcefields built from diamond, gold, iron or emerald blocks on a Bukkit server that
 * uses Factions. Each shield is a key in plugin.shields, mapped to an owner list whose first entry
 * is a faction tag or player name; a "server" entry marks a server shield. Right-clicking with a
 * diamond sword creates or removes a shield, block breaks and explosions remove shields or report
 * lost extensions, and placing those blocks adds extensions. Player moves push non-owners back.
 * isOwner and msgAllOwners read the owner list, so a shield's entry must still be in the map when
 * they run.
 */
package com.pelvenix.main.ForceField;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.event.FPlayerJoinEvent;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class ForceFieldListenerClans implements Listener {

	/**
	 * Holds the shared shields map and the boomDampen flag read by every handler.
	 */
	private ForceField plugin;
	private Logger log;

	public ForceFieldListenerClans(final ForceField mainClass, final Logger l){
		plugin = mainClass;
		log = l;
		// Registering here means constructing the listener is enough for it to start receiving
		// events.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		log.info("ForceFieldListener has been enabled.");
	}

	@EventHandler
	public void extensionCreate(final BlockPlaceEvent event){
		final Block block = event.getBlock();
		// Only these four block types can act as extensions, so any other placement is ignored
		// early.
		if(!(block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType() == Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK)) {
			return;
		}
		for(final Shield s : plugin.shields.keySet()){
			// With a single shield there is nothing to intersect. Otherwise, if the placed block
			// extends s, placement is refused when any other shield b is too close to s.
			if(plugin.shields.size() > 1 && s.isExt(block)) for(final Shield b : plugin.shields.keySet()){
				if(b.tooClose(s) && !b.equals(s)){
					event.getPlayer().sendMessage(ChatColor.RED + "Can't place extensions there. Shield would intersect another shield.");
					event.setCancelled(true);
					return;
				}
			}
			s.getExt(); // recounts the anchor blocks around the base, which the break handler compares with
			// Permission checks run only for shields this block actually extends. Placements that
			// extend nothing pass silently.
			if(s.isExt(block)){
				if(!event.getPlayer().hasPermission("forcefield.create")){
					event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
					event.setCancelled(true);
					return;
				} else if (plugin.shields.get(s).contains("server") && !event.getPlayer().hasPermission("forcefield.server")){
					event.getPlayer().sendMessage(ChatColor.RED + "You can't add extensions to a server forcefield.");
					event.setCancelled(true);
					return;
				}
				event.getPlayer().sendMessage(ChatColor.GREEN + "You added an extension to a forcefield.");
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(final FPlayerJoinEvent event){
		for(final Shield s : plugin.shields.keySet()){
			// Relies on every owner list being non-empty. When the joining player's name is the
			// first owner, the whole list is replaced by the faction tag, so the shield moves to
			// faction ownership.
			if(plugin.shields.get(s).get(0).equals(event.getFPlayer().getName())){
				plugin.shields.get(s).clear();
				plugin.shields.get(s).add(event.getFaction().getTag());
			}
		}
	}

	// Keep blocks near a shield out of the explosion's block list
	@EventHandler(priority = EventPriority.HIGH)
	public void boomDamper(final EntityExplodeEvent event){
		final List<Block> block = event.blockList();
		// The list is read before the flag check, but nothing changes unless dampening is on.
		if(!plugin.boomDampen) return;
		for(final Shield s : plugin.shields.keySet())
			for(int k = 0 ; k <  block.size() && k >= 0 ; k++)
				if(s.tooClose(block.get(k))){
					block.remove(block.get(k));
					// Removing shifts the next block into index k, so k steps back to recheck that
					// index. For example, removing at k=0 makes k -1, and the loop increment
					// returns it to 0.
					k--;
				}
	}

	@EventHandler
	public void forceFieldCreate(final PlayerInteractEvent event){


		// Compares the action's enum name as text, so only right-clicks on a block go further.
		if(!event.getAction().toString().equalsIgnoreCase("right_click_block")) return;


		final Block block = event.getClickedBlock();
		final Player player = event.getPlayer();
		final FPlayer fplayer = FPlayers.i.get(player);
		Shield shield = null;

		if(!(block.getType() == Material.DIAMOND_BLOCK || block.getType() == Material.GOLD_BLOCK || block.getType() == Material.IRON_BLOCK || block.getType() == Material.EMERALD_BLOCK)) {
			return;
		}

		// Keeps the first shield whose equals accepts the clicked block. A null result means the
		// click creates rather than removes.
		for(final Shield s : plugin.shields.keySet()) if(shield == null && s.equals(event.getClickedBlock())) shield = s;

		if(player.getItemInHand().getType() == Material.DIAMOND_SWORD && shield == null){
			if(!player.hasPermission("forcefield.create")){
				player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
				return;
			}
			shield = new Shield(block);
			// The new shield is not in the map yet, so it is compared against every stored shield
			// before being added.
			for(final Shield b : plugin.shields.keySet()){
				if(shield.tooClose(b) && !shield.equals(b)){
					player.sendMessage(ChatColor.RED + "Can't place shield there. Shield would intersect another shield.");
					return;
				}
			}
			// The single owner entry is the faction tag when the creator has a faction, otherwise
			// the creator's name.
			plugin.shields.put(shield, new Vector<String>());
			if(fplayer.hasFaction()){
				plugin.shields.get(shield).add(fplayer.getFaction().getTag());
			} else {
				plugin.shields.get(shield).add(player.getName());
			}
			player.sendMessage(ChatColor.GREEN + "Forcefield has been created.");
			return;
		} else if (player.getItemInHand().getType() == Material.DIAMOND_SWORD && shield != null){

			// Check if the user has permission to destroy shields
			if(!player.hasPermission("forcefield.destroy")){
				player.sendMessage(ChatColor.RED + "You don't have permission to do that.");
				return;
			// Check if the user has permission to delete server shields if trying to delete a server shield
			} else if (plugin.shields.get(shield).contains("server") && !player.hasPermission("forcefield.server")){
				player.sendMessage(ChatColor.RED + "You can't break a server forcefield.");
				return;
			}
			
			// Notify all shield owners that their shield is being destroyed
			msgAllOwners(shield, ChatColor.RED + "Forcefield has been destroyed.");
			// Owners are messaged before removal because msgAllOwners looks up the owner list in
			// the map. A non-owner removing a non-server shield triggers a second warning.
			if(!plugin.shields.get(shield).contains("server") && !isOwner(player, shield)){
				msgAllOwners(shield, ChatColor.RED + "Someone has destroyed your forcefield!");
			}
			
			// Remove the forcefield
			plugin.shields.remove(shield);
		}
	}

	// Faction admin of the owning faction, sole owning faction member, or a listed owner name
	private boolean isOwner(final Player player, final Shield shield){
		final FPlayer fplayer = FPlayers.i.get(player);
		if(fplayer.hasFaction()){
			// Matches the first owner entry against faction tags exactly, then compares the
			// player's faction case-insensitively and requires the player to be that faction's
			// admin.
			for (final Faction f : Factions.i.get()){
				if(f.getTag().equals(plugin.shields.get(shield).get(0))){
					if(fplayer.getFaction().getTag().equalsIgnoreCase(f.getTag()) && f.getFPlayerAdmin().getName().equals(player.getName())) return true;
				}
			}
		}

		// An owner list of size 1 holding the player's faction tag, in any letter case, makes
		// every member of that faction an owner. For example, ["Knights"] accepts a member of
		// "knights".
		if(fplayer.hasFaction() && fplayer.getFaction().getTag().equalsIgnoreCase(plugin.shields.get(shield).get(0)) && plugin.shields.get(shield).size() == 1){
			return true;
		} else {
			// Otherwise any listed name equal to the player's name, ignoring case, grants
			// ownership.
			for(final String s : plugin.shields.get(shield)) if(s.equalsIgnoreCase(player.getName())) return true;
		}

		return false;
	}

	@EventHandler
	public void forceFieldDeflect(final PlayerMoveEvent event){
		final Player player = event.getPlayer();
		// Runs on every move, so an empty map skips all work.
		if(plugin.shields.size() == 0) return;
		for(final Shield b : plugin.shields.keySet()){
			// A bypass-permitted player entering a server shield gets a message, and the return
			// skips checks for all remaining shields.
			if(plugin.shields.get(b).contains("server") && player.hasPermission("forcefield.throughserver") && b.tooClose(event.getTo())){
				player.sendMessage(ChatColor.DARK_RED + "You just walked through a server forcefield.");
				return;
			} else if(!isOwner(player, b) && b.tooClose(event.getTo())){
				// Sending the player back to the move's start point keeps them outside. The
				// lightning is only a visual effect at the blocked destination.
				player.teleport(event.getFrom());
				player.sendMessage(ChatColor.RED + "You have hit a forcefield.");
				player.getLocation().getWorld().strikeLightningEffect(event.getTo());
			} else if(isOwner(player, b) && b.tooClose(event.getTo())) player.sendMessage(ChatColor.GREEN + "You just walked through your own forcefield.");
		}
	}

	/**
	 * LOW runs before the HIGH boomDamper, so shields are found in the full block list before
	 * nearby blocks are stripped from it.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void boomShieldBreak(final EntityExplodeEvent event){
		for(final Block b : event.blockList()){
			for(final Shield s : plugin.shields.keySet()){
				if(s.equals(b)){
					if(plugin.shields.get(s).contains("server")){
						// Meeting a server shield ends the whole handler, so later blocks in the
						// list are not examined.
						return;
					} else if(!plugin.shields.get(s).contains("server")){
						msgAllOwners(s, ChatColor.RED + "One of your forcefields has been blown up!");
						s.getBase().breakNaturally();
						plugin.shields.remove(s);
						// Leaves the key loop right after the map is changed, so iteration does
						// not continue over the modified key set.
						break;
					}
				}
			}
		}
	}

	@EventHandler
	public void forceFieldBreak(final BlockBreakEvent event){
		for(final Shield s : plugin.shields.keySet()){
			if(s.equals(event.getBlock())){

				// Check if the user has permission to destroy shields
				if(!event.getPlayer().hasPermission("forcefield.destroy")){
					event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do that.");
					event.setCancelled(true);
					return;
				// Check if the user has permission to delete server shields if trying to delete a server shield
				} else if(plugin.shields.get(s).contains("server") && !event.getPlayer().hasPermission("forcefield.server")){
					event.getPlayer().sendMessage(ChatColor.RED + "You can't break a server forcefield.");
					event.setCancelled(true);
					return;
				}
				
				// Notify shield owners that their shield has been destroyed
				if(!plugin.shields.get(s).contains("server") && !isOwner(event.getPlayer(), s)) {
					msgAllOwners(s, ChatColor.RED + "Someone has destroyed your forcefield!");
				} else {
					msgAllOwners(s, ChatColor.GREEN + "Forcefield has been destroyed.");
				}
				
				// Destroy the shield
				plugin.shields.remove(s);
				// The shield was removed from the map, so the loop must stop here.
				return;
			} else if(s.isExt(event.getBlock())){
				for(final String name : plugin.shields.get(s)){
					// The check runs once per owner entry, so a warning or notice can be sent
					// several times. The green notice depends on getExt returning false after the
					// anchor recount.
					if(!plugin.shields.get(s).contains("server") && plugin.getServer().getPlayer(name) != null && !isOwner(event.getPlayer(), s)) msgAllOwners(s, ChatColor.RED + "Someone has destroyed an extenstion!");
					else if(!s.getExt()) msgAllOwners(s, ChatColor.GREEN + "An extension has been destroyed.");
				}
			}
		}
	}

	private void msgAllOwners(final Shield shield, final String msg){
		// A faction-owned shield also notifies its faction's admin, but only while that admin is
		// online.
		for (final Faction f : Factions.i.get()) if(f.getTag().equals(plugin.shields.get(shield).get(0)) && f.getFPlayerAdmin().isOnline()) f.getFPlayerAdmin().sendMessage(msg);
		for(final String name : plugin.shields.get(shield)) {
			log.info(name);
			// Entries that are faction tags or "server" resolve to no online player and are
			// skipped, though each one is still logged.
			if(plugin.getServer().getPlayer(name) != null) plugin.getServer().getPlayer(name).sendMessage(msg);
		}
	}
}
