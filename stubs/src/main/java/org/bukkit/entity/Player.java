// Stand-in for the Bukkit API: an online player with inventory, open view, cursor, permissions, sight and potion effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * A class rather than the interface Bukkit declares, it keeps its own inventory, cursor, open
 * view, hidden players and potion effects in fields, and times effects by the server scheduler's
 * tick count.
 */
public class Player extends CraftEntity implements CommandSender {
    private final Server server;
    private final String name;
    private final Inventory inventory = new Inventory(36, "container.inventory");
    private int heldSlot;
    private ItemStack cursor;
    private Inventory openInventory;
    private final Set<String> denied = new HashSet<String>();
    private final Set<Player> hidden = new HashSet<Player>();
    /** Each effect with the tick it ends on. */
    private final Map<PotionEffect, Long> effects = new HashMap<PotionEffect, Long>();
    private boolean teleported;

    public Player(Server server, String name, Location location) {
        super(new net.minecraft.server.Entity(((CraftWorld) location.getWorld()).getHandle()), EntityType.PLAYER);
        this.server = server;
        this.name = name;
        teleport(location);
    }

    @Override
    public boolean teleport(Location location) {
        teleported = true;
        return super.teleport(location);
    }

    /** Whether the player was teleported since the last call. */
    public boolean wasTeleported() {
        boolean was = teleported;
        teleported = false;
        return was;
    }

    public String getName() {
        return name;
    }

    /**
     * Only prints a line to the server output after Server.strip, where Bukkit sends the message
     * to the player's client.
     */
    public void sendMessage(String message) {
        server.print("@" + name + ": " + Server.strip(message));
    }

    /**
     * Every permission is granted unless deny() named it, where Bukkit checks the player's
     * permission settings and their defaults.
     */
    public boolean hasPermission(String permission) {
        return !denied.contains(permission);
    }

    public void deny(String permission) {
        denied.add(permission);
    }

    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack item) {
        cursor = item;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Closes the open inventory without an event; an item on the cursor goes back to the player. */
    public void closeInventory() {
        openInventory = null;
        if (cursor != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
    }

    public void hidePlayer(Player player) {
        hidden.add(player);
    }

    public void showPlayer(Player player) {
        hidden.remove(player);
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player);
    }

    /** The first block along the line of sight from the eyes that is not air or listed as transparent. */
    public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        Block block = eye.getBlock();
        for (double step = 0; step <= maxDistance; step += 0.05) {
            block = new Location(eye.getWorld(), eye.getX() + dx * step, eye.getY() + dy * step, eye.getZ() + dz * step).getBlock();
            boolean seeThrough = transparent == null ? block.getTypeId() == 0 : transparent.contains((byte) block.getTypeId());
            if (!seeThrough) {
                return block;
            }
        }
        return block;
    }

    /**
     * Only prints what the player would see, where Bukkit sends the block change to the client.
     */
    public void sendBlockChange(Location location, Material material, byte data) {
        server.print(name + " sees " + material + (data != 0 ? ":" + data : "") + " at " + location.getWorld().getName() + " "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    /** Adds the effect; with force it replaces one of the same type, without it an existing one stays. */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        for (PotionEffect active : getActivePotionEffects()) {
            if (active.getType() == effect.getType()) {
                if (!force) {
                    return false;
                }
                effects.keySet().removeIf(e -> e.getType() == effect.getType());
            }
        }
        effects.put(effect, server.getScheduler().getCurrentTick() + effect.getDuration());
        return true;
    }

    /** The effects still running, each with the ticks it has left. */
    public List<PotionEffect> getActivePotionEffects() {
        List<PotionEffect> active = new ArrayList<PotionEffect>();
        for (Map.Entry<PotionEffect, Long> e : effects.entrySet()) {
            long left = e.getValue() - server.getScheduler().getCurrentTick();
            if (left > 0) {
                active.add(new PotionEffect(e.getKey().getType(), (int) left, e.getKey().getAmplifier()));
            }
        }
        return active;
    }
}
