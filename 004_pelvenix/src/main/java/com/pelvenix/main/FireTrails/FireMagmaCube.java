/*
 * Magma cube entity that checks a MobMoveEvent from its previous to its current location before
 * each parent j_, and an enable method that reflectively registers the class with EntityTypes.a
 * under the name LavaSlime.
 */
package com.pelvenix.main.FireTrails;

import java.lang.reflect.Method;

import net.minecraft.server.EntityMagmaCube;
import net.minecraft.server.EntityTypes;
import net.minecraft.server.World;

import org.bukkit.Location;
import org.bukkit.entity.MagmaCube;

public class FireMagmaCube extends EntityMagmaCube
{
	public FireMagmaCube(World world)
	{
		super(world);
	}
	
	@Override
	public void j_()
	{
		MagmaCube e = (MagmaCube) this.getBukkitEntity();
		// The from point is built from the last fields, the to point from the current loc fields
		// and rotation.
		Location f = new Location(e.getWorld(), this.lastX, this.lastY, this.lastZ, this.lastYaw, this.lastPitch);
		Location t = new Location(e.getWorld(), locX, locY, locZ, yaw, pitch);
		MobMoveEvent event = new MobMoveEvent(e, f, t);
		this.world.getServer().getPluginManager().callEvent(event);
		// Cancellation blocks the parent j_ only while the cube is alive.
		if(!event.isCancelled() || e.isDead())
		{
			super.j_();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void enable(FireTrails plugin)
	{
		try
		{
			Method a = EntityTypes.class.getDeclaredMethod("a", new Class[]{Class.class, String.class, int.class});
			a.setAccessible(true);
			a.invoke(a, new Object[]{FireMagmaCube.class, "LavaSlime", 62});
		}
		catch(Exception e)
		{
			e.printStackTrace();
			plugin.custSetEnabled(false);
		}
	}
}
