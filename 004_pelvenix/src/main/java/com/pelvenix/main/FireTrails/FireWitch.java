/*
 * Witch entity that reports each tick as a MobMoveEvent before running the vanilla tick, and skips
 * that tick while it is alive and the event was cancelled. enable registers the class with the
 * entity table.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityWitch;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Witch;

public class FireWitch extends EntityWitch {

	public FireWitch(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Witch witch  = (Witch) getBukkitEntity();
		
		Location from = new Location(witch.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(witch.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(witch,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		if (event.isCancelled() && !witch.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireWitch.class, "Witch", 66);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
