/*
 * Plugin entry point: it reads the "fireMobs" list from config and registers a Fire* replacement
 * class for each listed entity type. It then hands entities already in each world that match the
 * list to the listener. It also schedules a periodic log of worlds with many entities. Any failed
 * registration disables the plugin through custSetEnabled, and onEnable checks for this before
 * going on.
 */
package com.pelvenix.main.FireTrails;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public class FireTrails extends JavaPlugin {

	private Logger log;
	private FireTrailsListener listen;
	private List<String> fireMobs;
	
	public void onEnable(){
		log = this.getLogger();
		saveDefaultConfig();
		// Entries must be lowercase enum names, so "pig_zombie" matches PIG_ZOMBIE but
		// "Pig_Zombie" matches nothing.
		fireMobs = getConfig().getStringList("fireMobs");
		initFireMobs();
		if(!this.isEnabled()) return; // A mob that could not be registered has disabled the plugin.
		listen = new FireTrailsListener(log, this);
		int temp;
		for(World w: this.getServer().getWorlds()){
			temp = 0;
			for(Entity e: w.getEntities()){
				// Uses the same lowercase-name match as initFireMobs, and counts replacements
				// separately for each world.
				if(fireMobs.contains(e.getType().toString().toLowerCase())){
					listen.fireMobSpawn(e);
					temp++;
				}
			}
			log.info(temp + " mobs replaced in " + w.getName() + ".");
		}
		// The task first runs after 100 ticks and then repeats every 1200 ticks, which is one
		// minute at the normal 20 ticks per second.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
			public void run(){
				for(World w: getServer().getWorlds()){
					if(w.getEntities().size() > 500) log.info(w.getName() + " has " + w.getEntities().size() + " mobs.");
				}
			}
		}, 100, 1200);
		log.info(this.getName() + " enabled.");
	}
	
	public void onDisable(){
		// Stops the repeating entity-count task, so no log calls run after disable.
		getServer().getScheduler().cancelTasks(this);
		log.info(this.getName() + " disabled.");
	}
	
	public void initFireMobs(){
		// Loops over the enum rather than the config list, so unknown names in the config are
		// silently ignored. Listed types with no case below fall through to default and are not
		// replaced.
		for(EntityType e: EntityType.values()){
			if(fireMobs.contains(e.toString().toLowerCase())){
				switch (e) {
				case CREEPER:
					FireCreeper.enable(this);
					break;
				case SKELETON:
					FireSkeleton.enable(this);
					break;
				case SPIDER:
					FireSpider.enable(this);
					break;
				case ZOMBIE:
					FireZombie.enable(this);
					break;
				case SLIME:
					FireSlime.enable(this);
					break;
				case GHAST:
					FireGhast.enable(this);
					break;
				case PIG_ZOMBIE:
					FirePigZombie.enable(this);
					break;
				case ENDERMAN:
					FireEnderman.enable(this);
					break;
				case CAVE_SPIDER:
					FireCaveSpider.enable(this);
					break;
				case SILVERFISH:
					FireSilverfish.enable(this);
					break;
				case BLAZE:
					FireBlaze.enable(this);
					break;
				case MAGMA_CUBE:
					FireMagmaCube.enable(this);
					break;
				case ENDER_DRAGON:
					FireEnderDragon.enable(this);
					break;
				case WITHER:
					FireWither.enable(this);
					break;
				case BAT:
					FireBat.enable(this);
					break;
				case WITCH:
					FireWitch.enable(this);
					break;
				case PIG:
					FirePig.enable(this);
					break;
				case SHEEP:
					FireSheep.enable(this);
					break;
				case COW:
					FireCow.enable(this);
					break;
				case CHICKEN:
					FireChicken.enable(this);
					break;
				case SQUID:
					FireSquid.enable(this);
					break;
				case WOLF:
					FireWolf.enable(this);
					break;
				case MUSHROOM_COW:
					FireMushroomCow.enable(this);
					break;
				case SNOWMAN:
					FireSnowman.enable(this);
					break;
				case OCELOT:
					FireOcelot.enable(this);
					break;
				case IRON_GOLEM:
					FireIronGolem.enable(this);
					break;
				case VILLAGER:
					FireVillager.enable(this);
					break;
				default:
				}
			}
		}
	}
	
	public void custSetEnabled(boolean arg){
		// Calling this with the current state does nothing. When a Fire* enable fails during
		// onEnable, this call turns the plugin off.
		if(this.isEnabled() != arg){
			this.setEnabled(arg); // runs onEnable or onDisable itself
		}
	}

	public List<String> getFireMobs() {
		return fireMobs;
	}

}
