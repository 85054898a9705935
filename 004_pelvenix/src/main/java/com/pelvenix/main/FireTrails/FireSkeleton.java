/*
 * A skeleton entity subclass whose j_ sends a MobMoveEvent, from its last to its current
 * coordinates and rotation, through the plugin manager before the inherited j_. enable calls
 * EntityTypes' declared method a reflectively with this class, "Skeleton" and 51; any exception is
 * printed and makes the plugin call custSetEnabled(false).
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntitySkeleton;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Skeleton;

public class FireSkeleton extends EntitySkeleton {

	public FireSkeleton(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Skeleton skeleton  = (Skeleton) getBukkitEntity();
		
		Location from = new Location(skeleton.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(skeleton.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(skeleton,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		// A cancelled event stops super.j_ only while the skeleton is alive; a dead one always
		// proceeds.
		if (event.isCancelled() && !skeleton.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireSkeleton.class, "Skeleton", 51);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
