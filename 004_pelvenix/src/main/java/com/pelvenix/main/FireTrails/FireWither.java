/*
 * Wither entity that posts a MobMoveEvent each tick, from its last position to its current one,
 * and skips the vanilla tick while alive if a listener cancels the event. enable registers the
 * class under the wither's entity name and id.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityTypes;
import net.minecraft.server.EntityWither;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Wither;

public class FireWither extends EntityWither {

	public FireWither(World world) {
		super(world);
	}
	
	@Override
	public void j_() {

		Wither wither  = (Wither) getBukkitEntity();
		
		// FireTrailsListener.fireMobs sets fire at this from location, so the trail marks where
		// the wither stood on the previous tick.
		Location from = new Location(wither.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location to = new Location(wither.getWorld(), this.locX, this.locY, this.locZ, this.yaw, this.pitch);
		
		MobMoveEvent event = new MobMoveEvent(wither,from,to);		
		this.world.getServer().getPluginManager().callEvent(event);
		
		if (event.isCancelled() && !wither.isDead()) {
			return;
		}
			
		super.j_();
		
	}
	
	public static void enable(FireTrails plugin) {
		
		try {
			// Register this class under the vanilla entity name and id.
			Method method = EntityTypes.class.getDeclaredMethod("a", Class.class, String.class, int.class);
			method.setAccessible(true);
			method.invoke(method, FireWither.class, "WitherBoss", 64);
		} catch (Exception e) {
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
		
	}
	
}
