/*
 * A spider entity subclass whose j_ builds a MobMoveEvent from its previous and present
 * coordinates and rotation, fires it, then runs the inherited j_. enable reflectively calls
 * EntityTypes' declared method a with this class, "Spider" and 52; on any exception it prints the
 * trace and calls custSetEnabled(false) on the plugin.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntitySpider;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Spider;

public class FireSpider extends EntitySpider {

	public FireSpider(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Spider spider  = (Spider) getBukkitEntity();
		
		Location from = new Location(spider.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(spider.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(spider,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		// super.j_ is skipped only for a cancelled event on a living spider; a dead spider still
		// runs it.
		if (event.isCancelled() && !spider.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireSpider.class, "Spider", 52);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
