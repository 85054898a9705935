/*
 * A creeper entity subclass whose j_ first publishes a MobMoveEvent from its last to its current
 * coordinates and rotation, then runs the inherited j_. enable calls EntityTypes' declared method
 * a reflectively with this class, "Creeper" and 50; any failure prints the stack trace and calls
 * custSetEnabled(false) on the plugin.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityCreeper;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Creeper;

public class FireCreeper extends EntityCreeper {

	public FireCreeper(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Creeper creeper  = (Creeper) getBukkitEntity();
		
		Location from = new Location(creeper.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(creeper.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(creeper,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		// A cancelled event skips super.j_ only while the creeper is alive, so a dead one still
		// runs it.
		if (event.isCancelled() && !creeper.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireCreeper.class, "Creeper", 50);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
