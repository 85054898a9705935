/*
 * Makes squids report each j_ step as a cancellable MobMoveEvent holding their previous and
 * current positions, and registers FireSquid with EntityTypes under "Squid" so squids are built
 * from this class.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntitySquid;
import net.minecraft.server.EntityTypes;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.Squid;

public class FireSquid extends EntitySquid{

	public FireSquid(World world) {
		super(world);
	}
	
	@Override
	public void j_(){
		Squid self = (Squid) getBukkitEntity();
		Location prevLoc = new Location(self.getWorld(),lastX,lastY,lastZ,lastYaw,lastPitch);
		Location newLoc = new Location(self.getWorld(),locX,locY,locZ,yaw,pitch);
		MobMoveEvent event = new MobMoveEvent(self, prevLoc, newLoc);
		world.getServer().getPluginManager().callEvent(event);
		
		// If the event is cancelled, a living squid skips the parent j_ and stays put; a dead
		// squid always runs it.
		if(!event.isCancelled() || self.isDead()) super.j_();
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public static void enable(FireTrails plugin){
		try{

			Method method = EntityTypes.class.getDeclaredMethod("a", new Class[]{Class.class,String.class,int.class});
			method.setAccessible(true);
			method.invoke(method, FireSquid.class, "Squid", 94);
		}catch(Exception e){
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
	}

}
