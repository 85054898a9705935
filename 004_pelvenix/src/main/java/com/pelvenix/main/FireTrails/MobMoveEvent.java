package com.pelvenix.main.FireTrails;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by each Fire mob on its tick, with where it was and where it is now. Cancelling it keeps a
 * living mob from moving on.
 */
public class MobMoveEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();
	private final Entity entity;
	private final Location from;
	private final Location to;
	private boolean cancelled;

	public MobMoveEvent(Entity entity, Location from, Location to) {
		this.entity = entity;
		this.from = from;
		this.to = to;
	}

	public Entity getEntity() {
		return entity;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
