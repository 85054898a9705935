/*
 * Villager entity that posts a MobMoveEvent on every tick, covering its last position to its
 * current one, and lets a listener stop that tick. enable makes the server know this class under
 * the villager's name and id.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityVillager;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Villager;

public class FireVillager extends EntityVillager {

	public FireVillager(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Villager villager  = (Villager) getBukkitEntity();
		
		Location from = new Location(villager.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(villager.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(villager,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		// A cancelled event skips the vanilla tick only while the villager is alive; once it is
		// dead, super.j_ runs regardless.
		if (event.isCancelled() && !villager.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireVillager.class, "Villager", 120);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
