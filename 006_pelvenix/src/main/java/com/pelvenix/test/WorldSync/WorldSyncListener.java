/*
 * Mirrors block changes between paired worlds. Each handler finds every pair holding the event's
 * world, looks up the partner world by name, and makes the same change at the same coordinates
 * there. Placing copies the material, while breaking and explosions set air. Primed TNT clears its
 * own block in the partner. Pairs are read from the plugin's shared list on each event. The
 * handlers run last and skip events that another plugin has cancelled.
 */
package com.pelvenix.test.WorldSync;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;

public class WorldSyncListener implements Listener
{

	private WorldSync plugin;
	private Logger log;

	public WorldSyncListener(WorldSync plugin, Logger log)
	{
		this.plugin = plugin;
		this.log = log;
		// Because registration happens here, creating the object is enough, and onEnable keeps no
		// reference to it.
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.log.info("WorldSyncListener enabled.");
	}
    
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncBlockPlace(BlockPlaceEvent event)
	{
		Block block = event.getBlock();
		Location loc = block.getLocation();
		
		for(WorldPair w : this.plugin.synced)
		{
			if(w.contains(block.getWorld().getName()))
			{
				World world = this.plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				// The location still names the source world, but getBlockAt on the partner uses
				// only its block coordinates.
				world.getBlockAt(loc).setType(block.getType());
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncBlockDestroy(BlockBreakEvent event)
	{
		Block block = event.getBlock();
		Location loc = block.getLocation();
		
		for(WorldPair w : this.plugin.synced)
		{
			if(w.contains(block.getWorld().getName()))
			{
				World world = this.plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(loc).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncBlockBoom(EntityExplodeEvent event)
	{
		List<Block> drops = event.blockList();
		// Explosions that destroy no blocks have nothing to sync
		if(drops.isEmpty())
			return;
		Vector<Location> loc = new Vector<Location>();
		
		for(Block b : drops)
			loc.add(b.getLocation());
		
		for(WorldPair w : this.plugin.synced)
		{
			// The whole block list is treated as one world's, so the first block's world alone
			// picks the partner.
			if(w.contains(drops.get(0).getWorld().getName()))
			{
				World world = this.plugin.getServer().getWorld(w.getOther(drops.get(0).getWorld().getName()));
				for(Location l : loc)
					world.getBlockAt(l).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncTnt(ExplosionPrimeEvent event)
	{
		// Only primed TNT is handled. The block at the TNT entity's position is set to air in the
		// partner, which removes a mirrored TNT block there.
		if(event.getEntityType() == EntityType.PRIMED_TNT)
		{
			Block block = event.getEntity().getLocation().getBlock();
			
			for(WorldPair w : this.plugin.synced)
			{
				if(w.contains(block.getWorld().getName()))
				{
					World world = this.plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
					world.getBlockAt(block.getLocation()).setType(Material.AIR);
				}
			}
		}
	}
}
