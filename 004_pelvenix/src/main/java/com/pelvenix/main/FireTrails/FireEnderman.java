/*
 * An enderman entity subclass whose j_ publishes a MobMoveEvent spanning its last and current
 * coordinates and rotation before running the inherited j_. enable reflectively calls EntityTypes'
 * declared method a with this class, "Enderman" and 58; if any step throws, it prints the trace
 * and calls custSetEnabled(false) on the plugin.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityEnderman;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Enderman;

public class FireEnderman extends EntityEnderman {

	public FireEnderman(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Enderman enderman  = (Enderman) getBukkitEntity();
		
		Location from = new Location(enderman.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(enderman.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(enderman,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		// Cancelling holds back super.j_ only for a living enderman; a dead one runs it
		// regardless.
		if (event.isCancelled() && !enderman.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireEnderman.class, "Enderman", 58);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
