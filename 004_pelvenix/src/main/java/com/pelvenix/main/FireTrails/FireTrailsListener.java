/*
 * Turns mobs of the configured types into fire-trailing versions. When a creature spawns, its
 * server-side entity is swapped for a custom class at the same spot. Custom mobs such as FireWolf
 * post a MobMoveEvent each tick, and this listener answers it by setting fire in the air block the
 * mob just left. mobSpawn and witherReplace both check plugin.getFireMobs(), a collection of
 * lowercase entity-type names, before calling fireMobSpawn; withers are swapped only when they
 * explode. fireImmune cancels fire damage for every entity whose type is listed, whether custom or
 * vanilla.
 */
package com.pelvenix.main.FireTrails;

import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

public class FireTrailsListener implements Listener {

	private Logger log;
	/**
	 * Supplies getFireMobs, the list of type names that mobSpawn, witherReplace and fireImmune
	 * consult, and is the plugin the handlers are registered under.
	 */
	private FireTrails plugin;
	
	public FireTrailsListener(Logger log, FireTrails plugin) {
		this.log = log;
		this.plugin = plugin;
		// Registration happens here, so constructing the listener is the whole setup; constructing
		// it twice would register two copies, and every handler would then run twice per event.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.log.info("FireTrailsListener enabled.");
	}

	/**
	 * Replaces a Bukkit entity with the matching custom class by unwrapping both the world and the
	 * entity to their server-side handles. Each branch tests the type and skips entities that
	 * already belong to the custom class, so a replacement is never swapped a second time. Types
	 * with no branch are left as they are.
	 */
	public void fireMobSpawn(Entity ent) {

		Location loc = ent.getLocation();
		EntityType ty = ent.getType();
		World world = loc.getWorld();
		// These casts assume the running server is CraftBukkit; the raw world is needed for
		// removeEntity and addEntity.
		net.minecraft.server.World mcWorld = ((CraftWorld) world).getHandle();
		net.minecraft.server.Entity thisEnt = ((CraftEntity) ent).getHandle();
		
		/************************************************************************************************
		 * 
		 * 		Build a FireTrails Mob
		 * 
		 * ***********************************************************************************************/
				
		if (ty ==	EntityType.CREEPER && !(thisEnt instanceof FireCreeper)) {
			FireCreeper fireCreeper = new FireCreeper(mcWorld);
			// Only x, y and z carry over from the old entity; yaw, pitch and every other property
			// start fresh on the new one. The old entity is removed before the new one is added.
			fireCreeper.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireCreeper, SpawnReason.CUSTOM);
			// The first matching branch ends the method, so at most one replacement happens per
			// call.
			return;
		}
		
		if (ty ==	EntityType.ZOMBIE && !(thisEnt instanceof FireZombie)) {
			FireZombie fireZombie = new FireZombie(mcWorld);
			fireZombie.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireZombie, SpawnReason.CUSTOM);
			return;
		}

		if (ty ==	EntityType.SKELETON && !(thisEnt instanceof FireSkeleton)) {
			FireSkeleton fireSkeleton = new FireSkeleton(mcWorld);
			fireSkeleton.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSkeleton, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.ENDERMAN && !(thisEnt instanceof FireEnderman)) {
			FireEnderman fireEnderman = new FireEnderman(mcWorld);
			fireEnderman.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireEnderman, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.SPIDER && !(thisEnt instanceof FireSpider)) {
			FireSpider fireSpider = new FireSpider(mcWorld);
			fireSpider.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSpider, SpawnReason.CUSTOM);
			return;
		}

		if (ty ==	EntityType.CAVE_SPIDER && !(thisEnt instanceof FireCaveSpider)) {
			FireCaveSpider fireCaveSpider = new FireCaveSpider(mcWorld);
			fireCaveSpider.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireCaveSpider, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.WOLF && !(thisEnt instanceof FireWolf)) {
			FireWolf fireWolf = new FireWolf(mcWorld);
			fireWolf.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireWolf, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.PIG && !(thisEnt instanceof FirePig)) {
			FirePig firePig = new FirePig(mcWorld);
			firePig.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(firePig, SpawnReason.CUSTOM);
			return;
		}

		if (ty ==	EntityType.COW && !(thisEnt instanceof FireCow)) {
			FireCow fireCow = new FireCow(mcWorld);
			fireCow.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireCow, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.SHEEP && !(thisEnt instanceof FireSheep)) {
			FireSheep fireSheep = new FireSheep(mcWorld);
			fireSheep.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSheep, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.CHICKEN && !(thisEnt instanceof FireChicken)) {
			FireChicken fireChicken = new FireChicken(mcWorld);
			fireChicken.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireChicken, SpawnReason.CUSTOM);
			return;
		}
	
		if (ty ==	EntityType.VILLAGER && !(thisEnt instanceof FireVillager)) {
			FireVillager fireVillager = new FireVillager(mcWorld);
			fireVillager.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireVillager, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.OCELOT && !(thisEnt instanceof FireOcelot)) {
			FireOcelot fireOcelot = new FireOcelot(mcWorld);
			fireOcelot.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireOcelot, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.MUSHROOM_COW && !(thisEnt instanceof FireMushroomCow)) {
			FireMushroomCow fireMushroomCow = new FireMushroomCow(mcWorld);
			fireMushroomCow.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireMushroomCow, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.SQUID && !(thisEnt instanceof FireSquid)) {
			FireSquid fireSquid = new FireSquid(mcWorld);
			fireSquid.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSquid, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.SLIME && !(thisEnt instanceof FireSlime)) {
			FireSlime fireSlime = new FireSlime(mcWorld);
			fireSlime.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSlime, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.BAT && !(thisEnt instanceof FireBat)) {
			FireBat fireBat = new FireBat(mcWorld);
			fireBat.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireBat, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.WITCH && !(thisEnt instanceof FireWitch)) {
			FireWitch fireWitch = new FireWitch(mcWorld);
			fireWitch.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireWitch, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.SILVERFISH && !(thisEnt instanceof FireSilverfish)) {
			FireSilverfish fireSilverfish = new FireSilverfish(mcWorld);
			fireSilverfish.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSilverfish, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.GHAST && !(thisEnt instanceof FireGhast)) {
			FireGhast fireGhast = new FireGhast(mcWorld);
			fireGhast.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireGhast, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.PIG_ZOMBIE && !(thisEnt instanceof FirePigZombie)) {
			FirePigZombie firePigZombie = new FirePigZombie(mcWorld);
			firePigZombie.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(firePigZombie, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.BLAZE && !(thisEnt instanceof FireBlaze)) {
			FireBlaze fireBlaze = new FireBlaze(mcWorld);
			fireBlaze.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireBlaze, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.MAGMA_CUBE && !(thisEnt instanceof FireMagmaCube)) {
			FireMagmaCube fireMagmaCube = new FireMagmaCube(mcWorld);
			fireMagmaCube.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireMagmaCube, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.SNOWMAN && !(thisEnt instanceof FireSnowman)) {
			FireSnowman fireSnowman = new FireSnowman(mcWorld);
			fireSnowman.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireSnowman, SpawnReason.CUSTOM);
			// A snowman spawned from a built pile would leave its snow blocks and pumpkin behind
			// after the swap, so the three blocks above the spawn point are cleared. Any other
			// block material there is left untouched.
			Location[] piles = new Location[3];
			for (int i = 0; i < piles.length; i++) {
				// Location.add moves loc itself, so each pass reads one block higher. For a
				// snowman at y=64, the passes test y=65, 66 and 67.
				piles[i] = loc.add(0,1,0);
				if (piles[i].getBlock().getType() == Material.SNOW_BLOCK || piles[i].getBlock().getType() == Material.PUMPKIN) {
					piles[i].getBlock().setType(Material.AIR);
				}
			}
			return;
		}

		if (ty ==	EntityType.IRON_GOLEM && !(thisEnt instanceof FireIronGolem)) {
			FireIronGolem fireIrongolem = new FireIronGolem(mcWorld);
			fireIrongolem.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireIrongolem, SpawnReason.CUSTOM);
			Location[] piles = new Location[3];
			for (int i = 0; i < piles.length; i++) {
				// Same upward walk as for the snowman: from y=64, blocks 65, 66 and 67 are cleared
				// if they are iron or pumpkin.
				piles[i] = loc.add(0,1,0);
				if (piles[i].getBlock().getType() == Material.IRON_BLOCK || piles[i].getBlock().getType() == Material.PUMPKIN) {
					piles[i].getBlock().setType(Material.AIR);
				}
				BlockFace[] sides = {BlockFace.SOUTH,BlockFace.EAST,BlockFace.WEST,BlockFace.NORTH};
				// Only on the first pass, at the block one above the spawn point, are the four
				// horizontal neighbours checked. Iron blocks there are set to air, which clears
				// the side blocks of a golem's T shape.
				if (i == 0) {
					for (BlockFace side: sides) {
						if (piles[i].getBlock().getRelative(side).getType() == Material.IRON_BLOCK) {
							piles[i].getBlock().getRelative(side).setType(Material.AIR);
						}
					}
				}
			}
			return;
		}
		
		// Reached from witherReplace rather than mobSpawn, because mobSpawn returns early for
		// withers.
		if (ty ==	EntityType.WITHER && !(thisEnt instanceof FireWither)) {
			FireWither fireWither = new FireWither(mcWorld);
			fireWither.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireWither, SpawnReason.CUSTOM);
			return;
		}
		
		if (ty ==	EntityType.ENDER_DRAGON && !(thisEnt instanceof FireEnderDragon)) {
			FireEnderDragon fireEnderDragon = new FireEnderDragon(mcWorld);
			fireEnderDragon.setPosition(loc.getX(), loc.getY(), loc.getZ());
			mcWorld.removeEntity(thisEnt);
			mcWorld.addEntity(fireEnderDragon, SpawnReason.CUSTOM);
			return;
		}
		
	}	
	/**
	 * Entry point for every creature spawn. A spawn another plugin has already cancelled is
	 * ignored, so no replacement is made for an entity that will not exist.
	 */
	@EventHandler
	public void mobSpawn(CreatureSpawnEvent e) {
		if (e.isCancelled()) { return; } 
		Entity ent = e.getEntity();
		
		// Withers are not replaced on spawn; witherReplace handles them.
		if (ent.getType() == EntityType.WITHER) { return; } 
		
		// The enum name is lowercased before lookup, so EntityType.PIG_ZOMBIE must appear in the
		// list as "pig_zombie" and MUSHROOM_COW as "mushroom_cow".
		if (!(plugin.getFireMobs().contains(ent.getType().toString().toLowerCase()))) { return; }
		fireMobSpawn(ent);
		
	}
	/**
	 * Swaps a wither when it causes an explosion, provided "wither" is listed. Later explosions by
	 * the same wither find it is already a FireWither, so fireMobSpawn leaves it alone.
	 */
	@EventHandler
	public void witherReplace(EntityExplodeEvent e) {
		if (e.getEntityType() == EntityType.WITHER && plugin.getFireMobs().contains("wither")) {
			fireMobSpawn(e.getEntity());
		}
	}
	/**
	 * Runs for every MobMoveEvent, with no check against the fire-mob list. The block at the mob's
	 * previous position becomes fire, so a moving custom mob leaves a line of fire behind it.
	 */
	@EventHandler
	public void fireMobs(MobMoveEvent e) {
		if (e.getFrom().getBlock().getType() != Material.AIR) { return; } // Fire only takes the place of air.
		e.getFrom().getBlock().setType(Material.FIRE);
	}
	/**
	 * Cancels fire damage for any entity whose type name is listed, including vanilla entities of
	 * that type that were never replaced.
	 */
	@EventHandler
	public void fireImmune(EntityDamageEvent e) {
		// Matches damage causes whose names begin with "fire", such as FIRE and FIRE_TICK; LAVA
		// does not match, so lava still hurts.
		if (e.getCause().toString().toLowerCase().startsWith("fire")
		&& plugin.getFireMobs().contains(e.getEntityType().toString().toLowerCase())) {
			e.setCancelled(true);
		}
	}
	
}
