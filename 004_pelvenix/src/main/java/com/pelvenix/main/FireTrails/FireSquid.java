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
		MobMoveEvent test = new MobMoveEvent(self, prevLoc, newLoc);
		world.getServer().getPluginManager().callEvent(test);
		
		if(!test.isCancelled() || self.isDead()) super.j_();
	}
	
	@SuppressWarnings({"unchecked","rawtypes"})
	public static void enable(FireTrails in){
		try{

			Method firstMethod = EntityTypes.class.getDeclaredMethod("a", new Class[]{Class.class,String.class,int.class});
			firstMethod.setAccessible(true);
			firstMethod.invoke(firstMethod, FireSquid.class, "Squid", 94);
		}catch(Exception e){
			e.printStackTrace();
			in.custSetEnabled(false);
		}
	}

}
