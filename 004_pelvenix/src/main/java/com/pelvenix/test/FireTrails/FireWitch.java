package com.pelvenix.test.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.v1_4_6.EntityTypes;
import net.minecraft.server.v1_4_6.EntityWitch;
import net.minecraft.server.v1_4_6.World;

import org.bukkit.Location;
import org.bukkit.entity.Witch;

/**
 * This custom version of EntityWitch uses the same properties
 * minus the location overwriting.
 * Upon moving it calls a new MobMoveEvent which will allow
 * a plugin to cancel what the mob was trying to move into.
 */
public class FireWitch extends EntityWitch{

	public FireWitch(World arg0) {
		super(arg0);
	}
	
	@Override
	public void j_(){
		Witch witch = (Witch) this.getBukkitEntity();
		Location loc1 = new Location(witch.getWorld(), lastX, lastY, lastZ, lastYaw, lastPitch);
		Location loc2 = new Location(witch.getWorld(), locX,  locY,  locZ,  yaw, pitch);
		MobMoveEvent MME = new MobMoveEvent(witch, loc1, loc2);
		world.getServer().getPluginManager().callEvent(MME);
		if (!MME.isCancelled() || witch.isDead()) {
			super.j_();
		}
	}
	
	/**
	 * Overrides the ID's within the minecraft id's so that the new mob gets spawned
	 * instead of the old one
	 * 
	 * @param plugin FireTrails plugin object.
	 */
	public static void enable(FireTrails plugin){
		try{
			Method m = EntityTypes.class.getDeclaredMethod("a", new Class[]{Class.class, String.class, int.class});
			m.setAccessible(true);
			m.invoke(m, FireWitch.class, "Witch", 66);
		}catch (Exception e){
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
	}

}
