/*
 * Wolf entity that announces each tick as a MobMoveEvent before ticking normally, and skips the
 * vanilla tick while alive if the event was cancelled. enable registers the class under the wolf's
 * name and id.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityWolf;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Wolf;

public class FireWolf extends EntityWolf {

	public FireWolf(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Wolf wolf  = (Wolf) getBukkitEntity();
		
		Location from = new Location(wolf.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(wolf.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(wolf,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		if (event.isCancelled() && !wolf.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			// If this call fails, the catch turns the whole plugin off through custSetEnabled, not
			// just the wolf replacement.
			method.invoke(method, FireWolf.class, "Wolf", 95);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
