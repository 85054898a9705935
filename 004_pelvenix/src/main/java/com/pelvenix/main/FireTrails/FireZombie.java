/*
 * A zombie entity subclass whose j_ fires a MobMoveEvent covering its last and current coordinates
 * and rotation, then runs the inherited j_. enable reflectively invokes EntityTypes' declared
 * method a with this class, "Zombie" and 54; any exception is printed, and custSetEnabled(false)
 * is called on the plugin.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityZombie;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Zombie;

public class FireZombie extends EntityZombie {

	public FireZombie(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Zombie zombie  = (Zombie) getBukkitEntity();
		
		Location from = new Location(zombie.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(zombie.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(zombie,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		// Cancellation skips super.j_ only while the zombie lives; once dead, it runs regardless.
		if (event.isCancelled() && !zombie.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireZombie.class, "Zombie", 54);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
