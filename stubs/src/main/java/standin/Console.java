// Stand-in server console: starts one plug-in in the stand-in server and turns console lines into players' actions and server events.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.EntityBlockFormEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.FPlayers;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.Factions;
import com.massivecraft.factions.event.FPlayerJoinEvent;

import net.milkbowl.vault.economy.Economy;
import net.minecraft.server.EntityTypes;

public class Console {
    public final Server server;
    private final File pluginFile;
    private final Bank bank;
    private JavaPlugin plugin;

    /** Starts the server and enables the plug-in; --vault and --factions add those stand-ins first. */
    public Console(File pluginFile, PrintStream out, String... flags) throws Exception {
        server = new Server(out);
        this.pluginFile = pluginFile;
        List<String> options = Arrays.asList(flags);
        bank = options.contains("--vault") ? new Bank() : null;
        if (bank != null) {
            server.getPluginManager().addPlugin(() -> "Vault");
            server.getServicesManager().register(Economy.class, bank);
        }
        if (options.contains("--factions")) {
            Factions.i = new Factions();
            FPlayers.i = new FPlayers();
            server.getPluginManager().addPlugin(() -> "Factions");
        }
        for (World world : server.getWorlds()) {
            world.load();
        }
        enable();
    }

    private void enable() throws Exception {
        plugin = server.getPluginManager().loadPlugin(pluginFile);
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Disables the plug-in and keeps the worlds' blocks for the next start. */
    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
        for (World world : server.getWorlds()) {
            world.save();
        }
    }

    /** Runs the lines and returns what the server printed meanwhile. */
    public String exec(String... lines) {
        int mark = server.transcript.length();
        for (String line : lines) {
            run(line);
        }
        return server.transcript.substring(mark);
    }

    /** Runs one console line; false for stop. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) {
            return true;
        }
        if (w[0].equals("stop")) {
            return false;
        }
        try {
            if (w.length > 1 && w[1].startsWith("/")) {
                String command = line.trim().substring(w[0].length()).trim().substring(1);
                server.dispatchCommand(w[0].equals("console") ? server.getConsoleSender() : player(w[0]), command);
            } else {
                verb(w);
            }
        } catch (Exception e) {
            server.print("console: " + e);
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    private static int i(String number) {
        return Integer.parseInt(number);
    }

    private static double d(String number) {
        return Double.parseDouble(number);
    }

    private Block block(World world, String[] w, int at) {
        return world.getBlockAt(i(w[at]), i(w[at + 1]), i(w[at + 2]));
    }

    /** MATERIAL or MATERIAL:DATA. */
    private static ItemStack item(String spec, int amount) {
        String[] parts = spec.split(":");
        return new ItemStack(Material.matchMaterial(parts[0]), amount, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
    }

    private net.minecraft.server.Entity mob(World world, String id) {
        for (net.minecraft.server.Entity e : ((CraftWorld) world).getHandle().entityList) {
            if (e.id == i(id)) {
                return e;
            }
        }
        throw new IllegalArgumentException("no mob " + id + " in " + world.getName());
    }

    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print("(" + event.getEventName() + " cancelled)");
        }
        return !event.isCancelled();
    }

    private void verb(String[] w) throws Exception {
        switch (w[0]) {
        case "join": {
            Player joined = server.addPlayer(w[1], world(w.length > 2 ? w[2] : "world"));
            server.print(w[1] + " joined " + joined.getWorld().getName());
            call(new PlayerJoinEvent(joined));
            break;
        }
        case "quit":
            call(new PlayerQuitEvent(player(w[1])));
            server.removePlayer(player(w[1]));
            server.print(w[1] + " left");
            break;
        case "where": {
            Location at = player(w[1]).getLocation();
            server.print(w[1] + " is at " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ() + " " + at.getYaw() + " " + at.getPitch());
            break;
        }
        case "deny":
            player(w[1]).deny(w[2]);
            break;
        case "give": {
            ItemStack given = item(w[2], w.length > 3 ? i(w[3]) : 1);
            if (!player(w[1]).getInventory().addItem(given).isEmpty()) {
                server.print(w[1] + " has no room for " + given);
            }
            break;
        }
        case "hold":
            hold(player(w[1]), Material.matchMaterial(w[2]));
            break;
        case "inv":
            server.print(w[1] + " holds " + player(w[1]).getItemInHand() + "; inventory: " + slots(player(w[1]).getInventory(), 0));
            break;
        case "view": {
            Player p = player(w[1]);
            Inventory top = p.getOpenInventory();
            if (top == null) {
                server.print(w[1] + " has no open inventory");
            } else {
                server.print(w[1] + " views \"" + top.getName() + "\": " + slots(top, 0) + "; own: " + slots(p.getInventory(), top.getSize())
                        + (p.getCursor() != null ? "; cursor: " + p.getCursor() : ""));
            }
            break;
        }
        case "see": {
            List<String> seen = new ArrayList<String>();
            for (Player other : server.getOnlinePlayers()) {
                if (other != player(w[1]) && player(w[1]).canSee(other)) {
                    seen.add(other.getName());
                }
            }
            server.print(w[1] + " sees " + seen);
            break;
        }
        case "click":
            click(player(w[1]), i(w[2]), w.length > 3 ? w[3] : "left");
            break;
        case "close": {
            Player p = player(w[1]);
            if (p.getOpenInventory() == null) {
                server.print(w[1] + " has no open inventory");
                break;
            }
            call(new InventoryCloseEvent(p, p.getOpenInventory()));
            p.closeInventory();
            break;
        }
        case "rightclick":
            call(new PlayerInteractEntityEvent(player(w[1]), player(w[2])));
            break;
        case "use":
            call(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK, block(player(w[1]).getWorld(), w, 2)));
            break;
        case "tp":
            player(w[1]).teleport(new Location(world(w[2]), d(w[3]), d(w[4]), d(w[5]), w.length > 7 ? Float.parseFloat(w[6]) : 0,
                    w.length > 7 ? Float.parseFloat(w[7]) : 0));
            break;
        case "move": {
            Player p = player(w[1]);
            Location from = p.getLocation();
            Location to = new Location(p.getWorld(), d(w[2]), d(w[3]), d(w[4]), from.getYaw(), from.getPitch());
            p.wasTeleported();
            // A destination that a handler sets on the event is not used; the move always goes to
            // the coordinates typed on the line.
            if (call(new PlayerMoveEvent(p, from, to)) && !p.wasTeleported()) {
                p.teleport(to);
            }
            run("where " + w[1]);
            break;
        }
        case "set": {
            ItemStack type = item(w[5], 1);
            block(world(w[1]), w, 2).setTypeIdAndData(type.getTypeId(), (byte) type.getDurability());
            break;
        }
        case "block":
            server.print(block(world(w[1]), w, 2).toString());
            break;
        case "place": {
            Block placed = block(player(w[1]).getWorld(), w, 2);
            BlockState before = placed.getState();
            ItemStack type = item(w[5], 1);
            placed.setTypeIdAndData(type.getTypeId(), (byte) type.getDurability());
            // Nothing is taken from the player's held stack, whereas the game uses up one item
            // when a block is placed in survival.
            if (!call(new BlockPlaceEvent(placed, player(w[1])))) {
                before.update();
            }
            break;
        }
        case "break": {
            Block broken = block(player(w[1]).getWorld(), w, 2);
            if (call(new BlockBreakEvent(broken, player(w[1])))) {
                // The block turns to air and drops no items, unlike a survival break in the game.
                broken.setType(Material.AIR);
            }
            break;
        }
        case "explode":
            explode(world(w[1]), w);
            break;
        case "prime": {
            Block tnt = block(world(w[1]), w, 2);
            tnt.setType(Material.AIR);
            call(new ExplosionPrimeEvent(tnt(tnt.getLocation().add(0.5, 0, 0.5))));
            break;
        }
        case "bucket": {
            Block clicked = block(player(w[1]).getWorld(), w, 2);
            BlockFace face = BlockFace.valueOf(w[5].toUpperCase());
            Material bucket = Material.matchMaterial(w[6]);
            if (call(new PlayerBucketEmptyEvent(player(w[1]), clicked, face, bucket))) {
                // Only the block changes: the held item does not become an empty bucket, and any
                // bucket except a lava bucket places water.
                clicked.getRelative(face).setType(bucket == Material.LAVA_BUCKET ? Material.LAVA : Material.WATER);
            }
            break;
        }
        case "fill": {
            Block liquid = block(player(w[1]).getWorld(), w, 2);
            if (call(new PlayerBucketFillEvent(player(w[1]), liquid, BlockFace.UP, Material.BUCKET))) {
                liquid.setType(Material.AIR);
            }
            break;
        }
        case "decay":
        case "burn":
        case "fade": {
            Block gone = block(world(w[1]), w, 2);
            Event event = w[0].equals("decay") ? new LeavesDecayEvent(gone) : w[0].equals("burn") ? new BlockBurnEvent(gone) : new BlockFadeEvent(gone);
            if (call(event)) {
                // An accepted fade always leaves air, while in the game a BlockFadeEvent can carry
                // another new state, such as ice melting to water.
                gone.setType(Material.AIR);
            }
            break;
        }
        case "form":
        case "eform":
        case "spread": {
            Block formed = block(world(w[1]), w, 2);
            BlockState before = formed.getState();
            // The block takes its new type before the event is raised, so handlers see the new
            // material on the block; in the game the block keeps its old type until an uncancelled
            // event applies the new state.
            formed.setType(Material.matchMaterial(w[5]));
            BlockState after = formed.getState();
            Event event = w[0].equals("form") ? new BlockFormEvent(formed, after) : w[0].equals("eform") ? new EntityBlockFormEvent(formed, after)
                    : new BlockSpreadEvent(formed, after);
            if (!call(event)) {
                before.update();
            }
            break;
        }
        case "change": {
            Block changed = block(world(w[1]), w, 2);
            Material to = Material.matchMaterial(w[5]);
            if (call(new EntityChangeBlockEvent(null, changed, to))) {
                changed.setType(to);
            }
            break;
        }
        case "grow":
            grow(block(world(w[1]), w, 2));
            break;
        case "spawn":
            for (int k = 0; k < (w.length > 6 ? i(w[6]) : 1); k++) {
                net.minecraft.server.World handle = ((CraftWorld) world(w[1])).getHandle();
                net.minecraft.server.Entity spawned = EntityType.valueOf(w[2].toUpperCase()).getHandleClass()
                        .getConstructor(net.minecraft.server.World.class).newInstance(handle);
                spawned.setPosition(d(w[3]), d(w[4]), d(w[5]));
                handle.addEntity(spawned, SpawnReason.NATURAL);
            }
            break;
        case "egg": {
            net.minecraft.server.World handle = ((CraftWorld) world(w[1])).getHandle();
            net.minecraft.server.Entity hatched = EntityTypes.createEntityByName(EntityType.valueOf(w[2].toUpperCase()).getName(), handle);
            hatched.setPosition(d(w[3]), d(w[4]), d(w[5]));
            handle.addEntity(hatched, SpawnReason.SPAWNER_EGG);
            break;
        }
        case "mobs":
            for (net.minecraft.server.Entity e : ((CraftWorld) world(w[1])).getHandle().entityList) {
                server.print("#" + e.id + " " + e.getClass().getSimpleName() + " " + e.getBukkitEntity().getType() + " at " + e.locX + " " + e.locY + " " + e.locZ);
            }
            break;
        case "push": {
            net.minecraft.server.Entity pushed = mob(world(w[1]), w[2]);
            pushed.motX = d(w[3]);
            pushed.motY = d(w[4]);
            pushed.motZ = d(w[5]);
            break;
        }
        case "damage": {
            EntityDamageEvent damage = new EntityDamageEvent(mob(world(w[1]), w[2]).getBukkitEntity(), EntityDamageEvent.DamageCause.valueOf(w[3].toUpperCase()));
            // Only the event is raised: the entity loses no health, unlike damage in the game.
            if (call(damage)) {
                server.print("#" + w[2] + " takes " + damage.getCause() + " damage");
            }
            break;
        }
        case "tick":
            for (int k = 0; k < (w.length > 1 ? i(w[1]) : 1); k++) {
                server.tick();
            }
            break;
        case "reload":
            server.getPluginManager().disablePlugin(plugin);
            enable();
            break;
        case "effects":
            server.print(w[1] + " effects: " + player(w[1]).getActivePotionEffects());
            break;
        case "money":
            bank().setBalance(w[1], d(w[2]));
            break;
        case "balance":
            server.print(w[1] + " has " + bank().getBalance(w[1]) + " " + bank().currencyNamePlural());
            break;
        case "faction":
            faction(player(w[1]), w[2]);
            break;
        default:
            server.print("console: unknown verb " + w[0]);
        }
    }

    private Bank bank() {
        if (bank == null) {
            throw new IllegalStateException("started without --vault");
        }
        return bank;
    }

    private String slots(Inventory inventory, int offset) {
        List<String> filled = new ArrayList<String>();
        for (int k = 0; k < inventory.getSize(); k++) {
            if (inventory.getItem(k) != null) {
                filled.add((k + offset) + "=" + inventory.getItem(k));
            }
        }
        return filled.toString();
    }

    /** Selects the slot with that material, or an empty one for air; a missing item is given first. */
    private void hold(Player p, Material type) {
        Inventory inventory = p.getInventory();
        for (int k = 0; k < inventory.getSize(); k++) {
            ItemStack item = inventory.getItem(k);
            if (item == null ? type == Material.AIR : item.getType() == type) {
                p.setHeldItemSlot(k);
                return;
            }
        }
        int empty = inventory.firstEmpty();
        if (empty < 0) {
            throw new IllegalStateException(p.getName() + " has no free slot");
        }
        inventory.setItem(empty, new ItemStack(type));
        p.setHeldItemSlot(empty);
    }

    /** The click event, then the ordinary click when no handler cancelled it. */
    private void click(Player p, int rawSlot, String kind) {
        Inventory top = p.getOpenInventory();
        if (top == null || (rawSlot < 0 && rawSlot != -999) || rawSlot >= top.getSize() + p.getInventory().getSize()) {
            throw new IllegalArgumentException("no slot " + rawSlot + " in " + p.getName() + "'s view");
        }
        InventoryClickEvent event = new InventoryClickEvent(p, top, rawSlot, kind);
        if (!call(event)) {
            return;
        }
        if (rawSlot == -999) { // outside the window the cursor's stack is dropped
            // Only the cursor is emptied and no item entity appears in the world, whereas in the
            // game a stack clicked outside the window is dropped as an item.
            p.setCursor(null);
            return;
        }
        ItemStack current = event.getClickedInventory().getItem(event.getSlot());
        if (event.isShiftClick()) {
            Inventory other = event.getClickedInventory() == top ? p.getInventory() : top;
            // The whole stack goes to the first empty slot of the other inventory or stays put; it
            // never merges into a matching partial stack as a shift-click in the game does.
            if (current != null && other.firstEmpty() >= 0) {
                other.setItem(other.firstEmpty(), current);
                event.setCurrentItem(null);
            }
        } else {
            // Left and right clicks alike swap the cursor with the slot; the click kind reaches
            // only the event, so there is no half-stack pickup or merging of like items as in the
            // game.
            event.setCurrentItem(p.getCursor());
            p.setCursor(current);
        }
    }

    private Entity tnt(Location at) {
        // The primed TNT is never added to the world's entity list, so it exists only as the
        // event's source.
        net.minecraft.server.Entity tnt = new net.minecraft.server.Entity(((CraftWorld) at.getWorld()).getHandle());
        tnt.setPosition(at.getX(), at.getY(), at.getZ());
        return new CraftEntity(tnt, EntityType.PRIMED_TNT);
    }

    /** explode WORLD X Y Z RADIUS (primed TNT) or explode WORLD MOB RADIUS: every solid block within the radius. */
    private void explode(World world, String[] w) {
        boolean byMob = w.length == 4;
        Entity source = byMob ? mob(world, w[2]).getBukkitEntity() : tnt(new Location(world, d(w[2]), d(w[3]), d(w[4])));
        Location center = source.getLocation();
        double radius = d(w[w.length - 1]);
        List<Block> blocks = new ArrayList<Block>();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    Block b = world.getBlockAt(center.getBlockX() + x, center.getBlockY() + y, center.getBlockZ() + z);
                    // Any block other than air inside the sphere is listed, whatever its blast
                    // resistance, and is later removed without drops; explosions in the game weigh
                    // resistance and chance for each block.
                    if (b.getTypeId() != 0 && Math.sqrt(x * x + y * y + z * z) <= radius) {
                        blocks.add(b);
                    }
                }
            }
        }
        if (call(new EntityExplodeEvent(source, blocks))) {
            for (Block b : blocks) {
                b.setType(Material.AIR);
            }
            server.print("explosion destroyed " + blocks.size() + " blocks");
        }
    }

    /** A small tree: four logs with leaves around and above the top. */
    private void grow(Block sapling) {
        List<BlockState> tree = new ArrayList<BlockState>();
        for (int k = 0; k < 4; k++) {
            tree.add(state(sapling.getRelative(BlockFace.UP, k), Material.LOG));
        }
        Block top = sapling.getRelative(BlockFace.UP, 3);
        for (BlockFace face : new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP }) {
            tree.add(state(top.getRelative(face), Material.LEAVES));
        }
        if (call(new StructureGrowEvent(tree))) {
            for (BlockState state : tree) {
                state.update();
            }
        }
    }

    private static BlockState state(Block block, Material type) {
        BlockState state = block.getState();
        state.setType(type);
        return state;
    }

    /** The player joins the faction, founding it as admin when it is new. */
    private void faction(Player p, String tag) {
        FPlayer fplayer = FPlayers.i.get(p);
        Faction faction = Factions.i.getByTag(tag);
        boolean founded = faction == null;
        if (founded) {
            faction = new Faction(tag);
        }
        if (call(new FPlayerJoinEvent(fplayer, faction))) {
            fplayer.setFaction(faction);
            if (founded) {
                faction.setFPlayerAdmin(fplayer);
                Factions.i.add(faction);
            }
            server.print(p.getName() + " joined faction " + tag + (founded ? " as its admin" : ""));
        }
    }
}
