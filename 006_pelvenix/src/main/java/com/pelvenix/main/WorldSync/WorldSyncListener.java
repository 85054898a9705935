/*
 * Mirrors block changes from one world into its paired world by handling Bukkit block, explosion,
 * bucket, growth and form events. Each handler walks the plugin's synced list, and for every pair
 * holding the event's world it applies the same change at the same coordinates in the other world.
 * A world that appears in several pairs is mirrored into each partner. Most handlers write at
 * once, but block placement and structure growth use a one-tick scheduled task. That task lets
 * them read the source block after the event has taken effect. The handlers run last and skip
 * events that another plugin has cancelled, so only changes that happen are mirrored.
 */
package com.pelvenix.main.WorldSync;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.EntityBlockFormEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.world.StructureGrowEvent;

public class WorldSyncListener implements Listener {
	
	private WorldSync plugin;
	private Logger log;
	
	/**
	 * Registering in the constructor means one construction from onEnable is all the setup needed.
	 */
	public WorldSyncListener(WorldSync plugin, Logger log){
		this.plugin = plugin;
		this.log = log;
		this.plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.log.info("WorldSyncListener enabled.");
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncBlockPlace(BlockPlaceEvent event){
		Block block = event.getBlock();
		Location loc = block.getLocation();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				loc.setPitch(block.getLocation().getPitch());
				loc.setYaw(block.getLocation().getYaw());
				final World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				// The type is copied immediately and the data value one tick later.
				world.getBlockAt(loc).setType(block.getType());
				// block.getData() is read inside the task, so it reflects the source block one
				// tick after placement.
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
					public void run(){
						world.getBlockAt(loc).setData(block.getData());
					}
				}, 1);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncBlockDestroy(BlockBreakEvent event){
		Block block = event.getBlock();
		Location loc = block.getLocation();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				// The partner block becomes air whatever it held, even if it differed from the
				// broken block.
				world.getBlockAt(loc).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncBlockBoom(EntityExplodeEvent event){
		List<Block> drops = event.blockList();
		Vector<Location> loc = new Vector<Location>();
		BlockFace[] faces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
		// An empty block list returns early, because the world is taken from the first block.
		if(drops.size() == 0)
			return;
		for(Block b: drops){
			loc.add(b.getLocation());
		}
		for(WorldPair w: plugin.synced){
			// All exploded blocks are assumed to share the first block's world.
			if(w.contains(drops.get(0).getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(drops.get(0).getWorld().getName()));
				for(Location l: loc){
					world.getBlockAt(l).setType(Material.AIR);
					// After each block is cleared, the state of each of its four horizontal
					// neighbours is re-applied with update().
					for(BlockFace f: faces)
						world.getBlockAt(l).getRelative(f).getState().update();
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncTnt(ExplosionPrimeEvent event){
		// Only primed TNT is handled: the block at the entity's position is cleared in the partner
		// world.
		if(event.getEntityType() == EntityType.PRIMED_TNT){
			Block block = event.getEntity().getLocation().getBlock();
			for(WorldPair w: plugin.synced){
				if(w.contains(block.getWorld().getName())){
					World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
					world.getBlockAt(block.getLocation()).setType(Material.AIR);
				}
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncLiquidPlace(PlayerBucketEmptyEvent event){
		// The liquid goes into the block next to the clicked face; for example, clicking the top
		// of a block fills the one above it.
		Block block = event.getBlockClicked().getRelative(event.getBlockFace());
		Material bucket = event.getBucket();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				// Buckets other than lava or water leave the partner world untouched.
				if(bucket == Material.LAVA_BUCKET)
					world.getBlockAt(block.getLocation()).setType(Material.LAVA);
				else if(bucket == Material.WATER_BUCKET)
					world.getBlockAt(block.getLocation()).setType(Material.WATER);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncLiquidRemove(PlayerBucketFillEvent event){
		// The clicked block is the liquid being scooped, so the partner position becomes air.
		Block block = event.getBlockClicked();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(block.getLocation()).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncLeafDecay(LeavesDecayEvent event){
		Block block = event.getBlock();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(block.getLocation()).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncFire(BlockBurnEvent event){
		Block block = event.getBlock();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(block.getLocation()).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncEntityBlockChange(EntityChangeBlockEvent event){
		Block block = event.getBlock();
		// The new material comes from the event rather than the block, which still holds its old
		// type while the event runs.
		Material to = event.getTo();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(block.getLocation()).setType(to);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncMelt(BlockFadeEvent event){
		Block block = event.getBlock();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(block.getLocation()).setType(Material.AIR);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncStructureGrow(final StructureGrowEvent event){
		// These are the states the structure will place; the world is taken from the first entry.
		final List<BlockState> block = event.getBlocks();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.get(0).getBlock().getWorld().getName())){
				final World world = plugin.getServer().getWorld(w.getOther(block.get(0).getBlock().getWorld().getName()));
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
					public void run(){
						// Running one tick later, b.getBlock() reads the live source block after
						// growth, so the grown type and data are copied.
						for(BlockState b: block){
							world.getBlockAt(b.getLocation()).setType(b.getBlock().getType());
							world.getBlockAt(b.getLocation()).setData(b.getBlock().getData());
						}
					}
				}, 1);
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncFreeze(BlockFormEvent event){
		Block block = event.getBlock();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				// The block still holds its old type while the event runs, so the type comes from
				// the state it forms into, without its data value.
				world.getBlockAt(block.getLocation()).setType(event.getNewState().getType());
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncFreezeEntity(EntityBlockFormEvent event){
		Block block = event.getBlock();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				world.getBlockAt(block.getLocation()).setType(event.getNewState().getType());
			}
		}
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void syncGrass(BlockSpreadEvent event){
		Block block = event.getBlock();
		for(WorldPair w: plugin.synced){
			if(w.contains(block.getWorld().getName())){
				World world = plugin.getServer().getWorld(w.getOther(block.getWorld().getName()));
				// Copies only the type the block spreads into, with no data value.
				world.getBlockAt(block.getLocation()).setType(event.getNewState().getType());
			}
		}
	}
	
}
