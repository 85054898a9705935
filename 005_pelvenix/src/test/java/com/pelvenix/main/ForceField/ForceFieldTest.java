/*
 * Drives the ForceField plug-in end to end through the test server's console: each test starts it
 * with a config built by config(), runs console commands with run(), and checks the logged output
 * with has() and lacks(). Most tests begin from shield(), so its layout (anchor at 0 64 0, diamond
 * radius 5, A as original owner) is what the distances in later commands are measured against. The
 * last two tests start no plug-in; they call Shield and SavableLocation directly and set
 * ForceField's static settings by hand.
 */
package com.pelvenix.main.ForceField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import standin.ConsoleTestBase;

/** ForceField's jobs, driven through the stand-in server's console, and the rules of Shield. */
class ForceFieldTest extends ConsoleTestBase {
	ForceFieldTest() {
		super("ForceField");
	}

	/**
	 * Builds a complete config from fixed values and appends the changes after them, so a repeated
	 * key overrides its default: with gold: 9 appended, A counts as inside a gold shield while
	 * standing 9 blocks from its anchor, which the default gold radius of 3 would not reach.
	 */
	private static String config(String changes) {
		return "diamond: 5\nemerald: 7\ngold: 3\niron: 2\nboomDampen: true\ncube: true\nforceFieldTool: 276\nboomDestroy: false\n"
				+ "potion: [REGENERATION]\nshields: []\n" + changes;
	}

	/** A and B online, A owning a diamond shield (radius 5) on 0 64 0 in world. */
	private String shield(String... flags) throws Exception {
		// Calls start() afresh each time, so a test can build the same shield once per loop pass
		// with different flags such as --factions.
		start(null, flags);
		// Both players hold the tool, and A's use on the diamond anchor creates the shield with A
		// as original owner; the returned log lets callers check the creation message.
		return run("join A", "join B", "set world 0 64 0 DIAMOND_BLOCK", "hold A DIAMOND_SWORD", "hold B DIAMOND_SWORD", "use A 0 64 0");
	}

	@Test
	void startLoadsTheShieldsAndTheSettings() throws Exception {
		// Two saved shields: one in world owned by A and B, one in world_nether owned by server.
		String log = start(config("shields: ['world,0,64,0,A,B', 'world_nether,9,70,9,server']\ngold: 9\n"));
		has(log, "2 shields loaded.", "ForceFieldListener has been enabled.", "DefaultListener enabled.", "ForceField has been enabled.");
		lacks(log, "Factions compatibility enabled.");
		// A stands 9 blocks east of the gold anchor and is listed inside with both owners, which
		// needs the gold radius of 9 from the appended setting.
		has(run("set world 0 64 0 GOLD_BLOCK", "join A", "tp A world 9 64 0", "A /force who"), "@A: - A", "@A: - B");
		// With --factions and no saved shields the log reports Factions mode and zero shields.
		has(start(null, "--factions"), "Factions compatibility enabled.", "0 shields loaded.");
	}

	@Test
	void theToolOnAnAnchorBlockCreatesAShield() throws Exception {
		has(shield(), "@A: Forcefield has been created.");
		has(run("console /force list"), "@console: - world 0.0, 64.0, 0.0 A");
		// A gold anchor at 8 64 0 has radius 3 and sits 8 blocks from A's radius-5 anchor, so it
		// is refused as intersecting.
		has(run("set world 8 64 0 GOLD_BLOCK", "use B 8 64 0"), "@B: Can't place shield there. Shield would intersect another shield.");
		has(run("set world 30 64 0 EMERALD_BLOCK", "deny B forcefield.create", "use B 30 64 0"), "@B: You don't have permission to do that.");
		// Neither a non-anchor block nor a held item other than the tool creates a shield, so no
		// Forcefield message appears.
		lacks(run("set world 40 64 0 STONE", "use A 40 64 0", "hold A DIAMOND", "set world 50 64 0 IRON_BLOCK", "use A 50 64 0"), "Forcefield");
		// The trailing newline checks that the entry ends right after owner A.
		has(run("console /force list"), "- world 0.0, 64.0, 0.0 A\n");
	}

	@Test
	void theToolOnABaseDestroysTheShield() throws Exception {
		shield();
		// B is not an owner, yet the tool on the base destroys the shield, and A is told.
		has(run("use B 0 64 0"), "@B: Forcefield has been destroyed.", "@A: Someone has destroyed your forcefield!");
		run("use A 0 64 0", "A /force server");
		// A is turned toward the anchor (yaw 0, pitch 20) before /force server; B, lacking
		// forcefield.server, then cannot break the server shield.
		has(run("tp A world 0 64 -3 0 20", "A /force server", "deny B forcefield.server", "use B 0 64 0"), "@B: You can't break a server forcefield.");
		// The owner can still destroy it, after which no shield is listed.
		has(run("use A 0 64 0"), "@A: Forcefield has been destroyed.");
		lacks(run("console /force list"), "- world");
	}

	@Test
	void extensionsGrowTheShieldUnlessRefused() throws Exception {
		// Each check runs once without and once with Factions support.
		for (String[] flags : new String[][] { {}, { "--factions" } }) {
			shield(flags);
			run("tp A world 8 64 0");
			// At 8 blocks A is outside the radius-5 shield.
			has(run("A /force who"), "@A: You aren't in a forcefield.");
			// A gold block above the anchor becomes an extension: the radius grows from 5 to 5 + 3
			// = 8, which brings A's spot inside.
			has(run("place A 0 65 0 GOLD_BLOCK", "A /force who"), "@A: You added an extension to a forcefield.", "@A: - A");
			has(run("break A 0 65 0", "place A 0 65 0 IRON_BLOCK"), "@A: An extension has been destroyed.", "@A: You added an extension to a forcefield.");
			has(run("deny B forcefield.create", "place B 0 63 0 IRON_BLOCK"), "@B: You don't have permission to do that.");
			// The refused placement is undone, so the block stays AIR.
			has(run("place B 0 63 0 IRON_BLOCK", "block world 0 63 0"), "@B: You don't have permission to do that.", "world 0 63 0: AIR");
			run("set world 16 64 0 GOLD_BLOCK", "use A 16 64 0");
			// The second shield at 16 64 0 can't take a diamond extension that would make it meet
			// the first one, and the block is not placed.
			has(run("place A 16 65 0 DIAMOND_BLOCK", "block world 16 65 0"), "@A: Can't place extensions there. Shield would intersect another shield.",
					"world 16 65 0: AIR");
			run("tp A world 16 64 -3 0 20", "A /force server");
			// After A makes the second shield a server shield, C without forcefield.server can't
			// extend it.
			has(run("join C", "deny C forcefield.server", "place C 17 64 0 IRON_BLOCK"), "@C: You can't add extensions to a server forcefield.");
			// Restarts with two overlapping saved shields; a block placed far from both is still
			// kept.
			start(config("shields: ['world,0,64,0,A', 'world,1,64,0,B']\n"), flags);
			has(run("join A", "place A 50 64 50 IRON_BLOCK", "block world 50 64 50"), "world 50 64 50: IRON_BLOCK");
		}
	}

	@Test
	void ownerCommandsWorkOnTheShieldAroundThePlayer() throws Exception {
		shield();
		// A and B stand inside the shield, C 20 blocks out on both axes.
		run("join C", "tp A world 2 64 2", "tp B world 3 64 3", "tp C world 20 64 20");
		has(run("A /force add C"), "@A: C added to the owner list for this forcefield.", "@C: You have been added to the owner list of a forcefield.");
		// D never joined, so it can't be added.
		has(run("A /force add D"), "@A: This player isn't online.");
		// B is a co-owner, not the original owner.
		has(run("B /force add B"), "@B: You aren't the original owner of this force field.");
		has(run("C /force who"), "@C: You aren't in a forcefield.");
		has(run("A /force remove B"), "@A: That player is not an owner of this forcefield.");
		// Lower-case a is still refused as the original owner A.
		has(run("A /force remove a"), "@A: You can't remove the original owner.");
		// After ownership passes to C, C is listed first, then A.
		has(run("A /force change C", "B /force who"), "@A: C is now the original owner of this forcefield.", "@B: - C\n@B: - A");
		// Only the original owner's list marks entries with - Original.
		has(run("A /force list", "C /force list"), "@A: - world 0.0, 64.0, 0.0\n", "@C: - world 0.0, 64.0, 0.0 - Original");
		has(run("A /force change B"), "@A: You aren't the original owner of this forcefield.");
		// C, now the original owner, may remove A, and A is told.
		has(run("tp C world 1 64 1", "C /force remove A"), "@C: A removed from the owner list for this forcefield.", "@A: You have been removed");
		// Even /force who is refused once forcefield.reload is denied.
		has(run("deny B forcefield.reload", "B /force who"), "@B: You don't have permission.");
	}

	@Test
	void serverTurnsTheLookedAtShieldIntoAServerShieldAndReloadRereads() throws Exception {
		shield();
		// A stands 10 blocks away at z -10 facing the anchor, so /force server acts on that shield
		// from outside it.
		run("tp A world 0 64 -10 0 5");
		has(run("A /force server", "console /force list"), "@A: Forcefield changed to server forcefield.", "- world 0.0, 64.0, 0.0 server");
		// The new config sets the diamond radius to 9 and lists no shields; after the reload A, 8
		// blocks out, is inside, and the server shield is still there.
		writeConfig(config("diamond: 9\n"));
		has(run("tp A world 8 64 0", "A /force reload", "A /force who"), "@A: ForceField reloaded.", "@A: - server");
	}

	@Test
	void nonOwnersAreDeflectedOffTheShell() throws Exception {
		shield();
		run("tp B world 10 64 0");
		has(run("move B 6 64 0"), "B is at world 6.0");
		// With radius 5, B moving to 6 passes, but moving to 5 hits the shell: lightning strikes,
		// B is shown bedrock there and is put back at 6.
		has(run("move B 5 64 0"), "@B: You have hit a forcefield.", "lightning effect at world 5 64 0", "B sees BEDROCK at world 5 64 0",
				"B is at world 6.0 64.0 0.0");
		// The bedrock shown to B turns back to air after 100 ticks: not after 99, but after one
		// more.
		lacks(run("tick 99"), "B sees");
		has(run("tick 1"), "B sees AIR at world 5 64 0");
		has(run("tp A world 6 64 0", "move A 5 64 0"), "@A: You just walked through your own forcefield.", "A is at world 5.0");
		run("tp A world 0 64 -10 0 5", "A /force server");
		// While B holds forcefield.throughserver B passes a server shield; once it is denied, B is
		// put back.
		has(run("move B 5 64 0"), "@B: You just walked through a server forcefield.", "B is at world 5.0");
		has(run("deny B forcefield.throughserver", "move B 5 64 1"), "@B: You have hit a forcefield.", "B is at world 5.0 64.0 0.0");
		// With cube: false the shield is round, and it still stops B and lets owner A through at
		// the same spot.
		start(config("cube: false\n"));
		run("join A", "join B", "set world 0 64 0 DIAMOND_BLOCK", "hold A DIAMOND_SWORD", "use A 0 64 0", "tp B world 6.5 64 0.5", "tp A world 6.5 64 0.5");
		has(run("move B 5.5 64 0.5"), "@B: You have hit a forcefield.", "B is at world 6.5 64.0 0.5");
		has(run("move A 5.5 64 0.5"), "@A: You just walked through your own forcefield.", "A is at world 5.5");
	}

	@Test
	void ownersInsideTheirShieldGetThePotionEffects() throws Exception {
		shield();
		// One tick after both stand inside, only owner A has the configured REGENERATION effect.
		run("tp A world 1 64 1", "tp B world 2 64 2", "tick 1");
		has(run("effects A", "effects B"), "A effects: [REGENERATION 2 for 160 ticks]", "B effects: []");
		// Keeps A's old Player object; after A quits and 240 ticks pass it must have no effects,
		// so the potion task stopped with the quit.
		Player gone = console.server.getPlayer("A");
		run("quit A", "tick 240", "join A");
		assertTrue(gone.getActivePotionEffects().isEmpty(), "the potion task of a player who quit still runs");
		// Outside the shield A gets no renewal, and 240 ticks outlast the 160-tick effect.
		run("tp A world 30 64 0", "tick 240");
		has(run("effects A"), "A effects: []");
		// After a reload A, though inside, gets the effect back only on the next tick.
		run("tp A world 1 64 1", "reload");
		has(run("effects A"), "A effects: []");
		has(run("tick 1", "effects A"), "A effects: [REGENERATION 2 for 160 ticks]");
	}

	@Test
	void explosionsAreDampenedInsideShields() throws Exception {
		shield();
		run("set world 3 64 0 STONE", "set world 7 64 0 STONE");
		// A power-3 blast at 5 64 0 on the shell spares the stone at 3 (inside) but not the one at
		// 7 (outside the radius-5 shield).
		run("explode world 5 64 0 3");
		has(run("block world 3 64 0", "block world 7 64 0"), "world 3 64 0: STONE", "world 7 64 0: AIR");
		// A blast inside spares both the anchor and the nearby stone.
		run("explode world 1 64 0 2");
		has(run("block world 0 64 0", "block world 3 64 0"), "world 0 64 0: DIAMOND_BLOCK", "world 3 64 0: STONE");
		// Adds an iron shield at 30 64 0; blasts right on each anchor must not make the event
		// handler throw.
		run("set world 1 64 0 STONE", "set world 30 64 0 IRON_BLOCK", "set world 31 64 0 STONE", "use A 30 64 0");
		lacks(run("explode world 0 64 0 1", "explode world 30 64 0 1"), "Could not pass event");
		has(run("block world 0 64 0", "block world 1 64 0", "block world 30 64 0", "block world 31 64 0"), "world 0 64 0: DIAMOND_BLOCK",
				"world 1 64 0: STONE", "world 30 64 0: IRON_BLOCK", "world 31 64 0: STONE");
		// With boomDampen off the stone beside the anchor is destroyed, yet the anchor and the
		// shield survive, since boomDestroy is false.
		start(config("boomDampen: false\n"));
		run("join A", "set world 0 64 0 DIAMOND_BLOCK", "set world 1 64 0 STONE", "hold A DIAMOND_SWORD", "use A 0 64 0", "explode world 1 64 0 2");
		has(run("block world 0 64 0", "block world 1 64 0", "console /force list"), "world 0 64 0: DIAMOND_BLOCK", "world 1 64 0: AIR", "- world 0.0, 64.0, 0.0 A");
	}

	@Test
	void withBoomDestroyAnExplosionDestroysTheShield() throws Exception {
		start(config("boomDestroy: true\nboomDampen: false\n"));
		// Two shields 10 blocks apart; a power-5 blast midway blows up the anchor at 0, and no
		// shield remains listed in world.
		run("join A", "set world 0 64 0 DIAMOND_BLOCK", "set world 10 64 0 GOLD_BLOCK", "hold A DIAMOND_SWORD", "use A 0 64 0", "use A 10 64 0");
		has(run("explode world 5 64 0 5", "block world 0 64 0"), "@A: One of your forcefields has been blown up!", "world 0 64 0: AIR");
		lacks(run("console /force list"), "- world");
	}

	@Test
	void breakingABaseNeedsPermissionAndTellsTheOwners() throws Exception {
		shield();
		// A non-owner breaking an iron block beside the anchor counts as destroying an extension,
		// and the owner is told.
		has(run("set world 1 64 0 IRON_BLOCK", "break B 1 64 0"), "@A: Someone has destroyed an extenstion!");
		// Without forcefield.destroy the break is cancelled and the anchor stays.
		has(run("deny B forcefield.destroy", "break B 0 64 0", "block world 0 64 0"), "(BlockBreakEvent cancelled)", "world 0 64 0: DIAMOND_BLOCK");
		has(run("break A 0 64 0"), "@A: Forcefield has been destroyed.");
		lacks(run("console /force list"), "- world");
	}

	@Test
	void stopSavesTheShieldsForTheNextStart() throws Exception {
		shield();
		run("join C", "tp A world 1 64 1", "A /force add C", "A /force add B");
		stop();
		// Stop writes the shield as world,x,y,z followed by its owners in the order they were
		// added.
		has(readConfig(), "- world,0,64,0,A,C,B");
		has(restart(), "1 shields loaded.");
		has(run("join A", "tp A world 1 64 1", "A /force who"), "@A: - A\n@A: - C\n@A: - B");
		// The reloaded shield still stops a non-owner at its radius-5 shell.
		has(run("join D", "tp D world 6 64 0", "move D 5 64 0"), "@D: You have hit a forcefield.");
	}

	@Test
	void factionsOwnShieldsAndTheirAdminActsAsTheOriginalOwner() throws Exception {
		start(null, "--factions");
		// A and C join faction Red before A creates the shield.
		run("join A", "join B", "join C", "faction A Red", "faction C Red", "set world 0 64 0 DIAMOND_BLOCK", "hold A DIAMOND_SWORD", "use A 0 64 0");
		// The shield is listed as owned by faction Red, not by A.
		has(run("tp A world 1 64 1", "A /force who"), "@A: - Red");
		// Red member C passes the shell; B, in no faction, does not.
		has(run("tp C world 6 64 0", "move C 5 64 0"), "@C: You just walked through your own forcefield.");
		has(run("tp B world 6 64 0", "move B 5 64 0"), "@B: You have hit a forcefield.");
		// C can't add owners, while A, acting as original owner of the Red shield, can.
		has(run("tp C world 1 64 1", "C /force add B"), "@C: You aren't the original owner of this force field.");
		has(run("A /force add B", "A /force list"), "@A: B added to the owner list for this forcefield.", "@A: - world 0.0, 64.0, 0.0 - Original");
		// A Red member's tool destroys the shield, and the messages go to A.
		has(run("hold C DIAMOND_SWORD", "use C 0 64 0"), "@A: Forcefield has been destroyed.", "@A: Someone has destroyed your forcefield!");
		// B, in no faction, creates a shield and is its original owner; once B joins Blue, the
		// listed owner becomes Blue.
		run("set world 30 64 0 IRON_BLOCK", "hold B DIAMOND_SWORD", "use B 30 64 0");
		has(run("tp B world 30 64 1", "B /force remove B"), "@B: You can't remove the original owner.");
		run("faction B Blue");
		has(run("console /force list"), "- world 30.0, 64.0, 0.0 Blue");
	}

	@Test
	void shieldRadiusGrowsWithExtensionsAndTooCloseFollowsTheShape() {
		// Builds a bare server only for its world; with no plug-in started, settings go straight
		// into ForceField's static fields.
		World world = new Server(new PrintStream(OutputStream.nullOutputStream())).getWorld("world");
		ForceField.diamond = 5;
		ForceField.gold = 3;
		ForceField.cube = true;
		world.getBlockAt(0, 64, 0).setType(Material.DIAMOND_BLOCK);
		Shield shield = new Shield(world.getBlockAt(0, 64, 0));
		// A diamond anchor alone gives radius 5.
		assertEquals(5, shield.getRadius());
		world.getBlockAt(0, 65, 0).setType(Material.GOLD_BLOCK);
		// The first check finds the new gold extension; the second finds nothing new, so an
		// extension is counted once.
		assertTrue(shield.getExt());
		assertFalse(shield.getExt());
		assertTrue(shield.isExt(world.getBlockAt(0, 65, 0)));
		assertFalse(shield.isExt(world.getBlockAt(0, 66, 0)));
		// The radius grows by gold's 3 to 8.
		assertEquals(8, shield.getRadius());
		Block corner = world.getBlockAt(8, 72, 8);
		// In cube mode the corner at 8 on all axes and a point at x 8 lie on the shell and are too
		// close, while x 7 is inside and is not.
		assertTrue(shield.tooClose(corner));
		assertTrue(shield.tooClose(new Location(world, 8, 70, 3)));
		assertFalse(shield.tooClose(new Location(world, 7, 70, 3)));
		world.getBlockAt(12, 64, 3).setType(Material.GOLD_BLOCK);
		Shield other = new Shield(world.getBlockAt(12, 64, 3));
		// A gold shield 12 blocks along x and 3 along z counts as too close to the radius-8 cube.
		assertTrue(shield.tooClose(other));
		ForceField.cube = false;
		// Round mode uses straight distance: the corner is about 13.9 away, (8,72,0) about 11.3
		// and the other anchor about 12.4, so only (0,64,8), at exactly 8, is too close.
		assertFalse(shield.tooClose(corner));
		assertTrue(shield.tooClose(new Location(world, 0, 64, 8)));
		assertFalse(shield.tooClose(new Location(world, 8, 72, 0)));
		assertFalse(shield.tooClose(other));
		// Restores cube mode, since the static field outlives this test.
		ForceField.cube = true;
	}

	@Test
	void savableLocationReadsBackWhatItWrites() {
		World world = new Server(new PrintStream(OutputStream.nullOutputStream())).getWorld("world_the_end");
		// The saved form is the world name and block coordinates joined by commas, and the
		// four-string constructor reads it back to an equal Location.
		String saved = new SavableLocation(world.getBlockAt(-4, 70, 12)).toString();
		assertEquals("world_the_end,-4,70,12", saved);
		String[] p = saved.split(",");
		assertEquals(new Location(world, -4, 70, 12), new SavableLocation(p[0], p[1], p[2], p[3]).getLocation());
	}
}
