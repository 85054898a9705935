/*
 * Checks DirectTrade from the outside. Each test boots the plugin with start, sends scripted lines
 * through run, and matches the printed output with has and lacks. A line names the acting player
 * or the console, followed by a chat command or a console action such as join, give, click, view
 * or tick. State carries from one run call to the next within a test, so the order of calls is the
 * scenario, and a second start begins again. The last test bypasses the server and reads Trade's
 * slot arrays directly.
 */
package com.pelvenix.main.DirectTrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import standin.ConsoleTestBase;

/** DirectTrade's jobs, driven through the stand-in server's console. */
class DirectTradeTest extends ConsoleTestBase {
	DirectTradeTest() {
		super("DirectTrade");
	}

	/** A and B online with an open trade. */
	private String trade(String... flags) throws Exception {
		// Only the output of the four scripted lines is returned; the log from start is dropped.
		start(null, flags);
		return run("join A", "join B", "A /dt B", "B /dt accept");
	}

	@Test
	void startReportsVaultAndShowsTheMoneyUsageOnlyWithIt() throws Exception {
		// With --vault the usage must offer the [amount] form, and after a restart without the
		// flag it must not.
		String log = start(null, "--vault");
		has(log, "Vault support enabled.", "DirectTradeListener enabled.", "DirectTrade enabled.");
		has(run("join A", "A /dt"), "/directtrade accept [amount]");
		// The generated default config holds a timeOut of 30, three rows and protection on.
		has(readConfig(), "timeOut: 30", "rows: 3", "protect: true");
		has(start(null), "Vault support not enabled.");
		String usage = run("join A", "A /dt");
		has(usage, "/directtrade accept - Accept");
		lacks(usage, "[amount]");
	}

	@Test
	void requestTellsBothAndRefusesMistakes() throws Exception {
		start(null);
		has(run("join A", "join B", "A /directtrade B"), "@A: You have requested a trade with B.",
				"@B: You have recieved a trade request from A. Type /dt accept to accept.");
		// C never joined, and lowercase a is refused as A itself, so names are matched regardless
		// of case.
		has(run("A /dt C"), "@A: That player is not online.");
		has(run("A /dt a"), "@A: You can't trade with yourself.");
		has(run("console /dt B"), "@console: That command can't be run from the console.");
		has(run("deny A directtrade.use", "A /dt B"), "@A: You don't have permission to do that.");
	}

	@Test
	void eachRequestTimesOutOrIsAcceptedOnItsOwn() throws Exception {
		start(null);
		// The default timeOut of 30 becomes 600 ticks (30 × 20): nothing expires after 599, and
		// the next tick sends both messages.
		lacks(run("join A", "join B", "join C", "A /dt B", "tick 599"), "timed out");
		has(run("tick 1"), "@A: Trade request to B has timed out.", "@B: Trade request from A has timed out.");
		has(run("B /dt accept"), "@B: You have no pending trade requests.");
		// A may hold requests to B and C at once, and each can be accepted without disturbing the
		// other.
		String accepted = run("A /dt B", "A /dt C", "B /dt accept", "C /dt accept", "view C");
		has(accepted, "C views \"DirectTrade ");
		lacks(accepted, "Exception");
		// B's acceptance and close must leave C's separate request in place, so it still times out
		// 600 ticks after it was sent.
		run("close C", "close B", "A /dt B", "A /dt C", "B /dt accept", "close B");
		has(run("tick 600"), "@C: Trade request from A has timed out.");
	}

	@Test
	void acceptOpensOneSharedInventory() throws Exception {
		trade();
		String a = run("view A"), b = run("view B");
		// With three rows, slots 4, 13 and 22 (4 + 9k) are the bedrock divider between the sides,
		// with Accept at 0 and Decline at 8.
		has(a, "\"DirectTrade 0\"", "0=WOOL:13 x1 \"Accept\"", "8=WOOL:14 x1 \"Decline\"", "4=BEDROCK", "13=BEDROCK", "22=BEDROCK");
		// Both views must match from "views" onward, so the two players share one inventory.
		assertEquals(a.substring(a.indexOf("views")), b.substring(b.indexOf("views")));
	}

	@Test
	void rightClickWithAnEmptyHandRequests() throws Exception {
		start(null);
		has(run("join A", "join B", "rightclick A B"), "@A: You have requested a trade with B.");
		lacks(run("hold B DIAMOND", "rightclick B A"), "requested");
	}

	@Test
	void offeredItemsChangeHandsWhenBothAccept() throws Exception {
		start(null);
		run("join A", "join B", "give A GOLD_INGOT 3", "give A 263 2", "give B IRON_INGOT 5", "A /dt B", "B /dt accept");
		// The three-row window holds raw slots 0–26, so 27 and 28 are the clicker's own first
		// slots; shift-clicking moves those stacks onto that player's side, A's to 1 and 2 and B's
		// to 5.
		run("click A 27 shift", "click A 28 shift", "click B 27 shift");
		has(run("view A"), "1=GOLD_INGOT x3", "2=COAL x2", "5=IRON_INGOT x5");
		// Clicks on the divider (4) or on the other player's side (5 and 23 for A, 9 for B) are
		// all cancelled.
		for (String click : new String[] { "click A 4", "click A 5", "click B 9", "click A 23" }) {
			has(run(click), "(InventoryClickEvent cancelled)");
		}
		has(run("view A"), "5=IRON_INGOT x5");
		// A click outside the window (raw -999) must not throw.
		lacks(run("click A -999"), "Exception");
		// Slot 0 toggles the clicker's acceptance and puts their name on the partner's button; a
		// second click withdraws it.
		has(run("click A 0"), "@A: You have accepted this trade.", "@B: A has accepted this trade.");
		has(run("view B"), "\"Accept - A\"");
		has(run("click A 0", "view B"), "@A: You have unaccepted this trade.", "@B: A has unaccepted this trade.", "0=WOOL:13 x1 \"Accept\"");
		has(run("click A 0", "click B 0"), "@A: Trade accepted.", "@B: Trade accepted.");
		// The exchange is read only after tick 5.
		run("tick 5");
		has(run("inv A", "inv B"), "A holds IRON_INGOT x5; inventory: [0=IRON_INGOT x5]", "inventory: [0=GOLD_INGOT x3, 1=COAL x2]");
	}

	@Test
	void declineOrCloseReturnsTheItems() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND 3", "give B STONE 5", "A /dt B", "B /dt accept", "click A 27 shift", "click B 27 shift");
		has(run("click B 8"), "@A: This trade was declined by B.");
		run("tick 5");
		has(run("inv A", "inv B"), "[0=DIAMOND x3]", "[0=STONE x5]");
		run("A /dt B", "B /dt accept", "click A 27 shift");
		has(run("close A", "view B"), "@B: This trade was declined by A.", "B has no open inventory");
		run("tick 5");
		has(run("inv A"), "[0=DIAMOND x3]");
	}

	@Test
	void acceptingWithoutRoomCancelsTheTrade() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND", "give A APPLE");
		// Thirty-five separate gives leave B too little room for A's two offered stacks.
		for (int k = 0; k < 35; k++) {
			run("give B STONE");
		}
		run("A /dt B", "B /dt accept", "click A 27 shift", "click A 28 shift", "click A 0");
		has(run("click B 0"), "@A: B doesn't have enough inventory space for this trade.");
		run("tick 5");
		has(run("inv A"), "[0=DIAMOND x1, 1=APPLE x1]");
	}

	@Test
	void moneyNotesArePaidWhenBothAccept() throws Exception {
		start(null, "--vault");
		run("join A", "join B", "money A 10", "money B 5");
		// The amount must parse as a number, be at least 1, and not exceed A's balance of 10.
		has(run("A /dt B abc"), "@A: The second argument must be a number.");
		has(run("A /dt B 0.5"), "@A: The min dollars allowed in a trade is 1.");
		has(run("A /dt B 11"), "@A: You don't enough dollars for this trade.");
		run("A /dt B 3");
		has(run("B /dt accept 6"), "@B: You don't enough dollars for this trade.");
		// Each amount becomes a named paper note in the first slot of its side: 1 for A, 5 for B.
		has(run("B /dt accept 2", "view A"), "1=PAPER x1 \"3.0 dollars from A\"", "5=PAPER x1 \"2.0 dollars from B\"");
		// A left click on one's own note lowers it by 1 (3 to 2), and each right click raises it
		// by 1 (2 to 3 to 4).
		has(run("click A 1", "view A"), "\"2.0 dollars from A\"");
		has(run("click A 1 right", "click A 1 right", "view A"), "\"4.0 dollars from A\"");
		run("click A 0", "click B 0", "tick 5");
		// A pays 4 and receives 2, so 10 − 4 + 2 = 8; B pays 2 and receives 4, so 5 − 2 + 4 = 7.
		has(run("balance A", "balance B"), "A has 8.0 dollars", "B has 7.0 dollars");
		has(run("inv A"), "inventory: []");
	}

	@Test
	void moneyNoteStaysBetweenOneAndTheBalance() throws Exception {
		start(null, "--vault");
		run("join A", "join B", "money A 2", "A /dt B 1", "B /dt accept");
		// At 1 a left click leaves the note at 1; from 1, two right clicks stop at A's balance of
		// 2.
		has(run("click A 1", "view A"), "\"1.0 dollars from A\"");
		has(run("click A 1 right", "click A 1 right", "view A"), "\"2.0 dollars from A\"");
		has(run("click B 1"), "(InventoryClickEvent cancelled)");
		// The balance is checked again when both accept: A's note of 2 now exceeds A's balance of
		// 1, so the trade is refused.
		has(run("money A 1", "click A 0", "click B 0"), "@B: A doesn't have enough dollars for this trade.");
	}

	@Test
	void twoArgumentFormsShowTheUsageWithoutVault() throws Exception {
		start(null);
		// Without Vault, the amount argument brings up the usage instead.
		has(run("join A", "join B", "A /dt B 3"), "@A: /directtrade [player] - Sends a request");
	}

	@Test
	void reloadAppliesTheNewSettings() throws Exception {
		start(null);
		run("join A", "join B", "join C");
		// The written values apply only after the console reload below.
		writeConfig("timeOut: 1\nrows: 1\nprotect: false\n");
		has(run("deny C directtrade.reload", "C /dt reload"), "@C: You don't have permission to do that.");
		has(run("console /dt reload"), "@console: DirectTrade config reloaded.");
		// timeOut 1 is 20 ticks, so the request expires within tick 20.
		has(run("A /dt B", "tick 20"), "has timed out");
		run("give A DIAMOND", "A /dt B", "B /dt accept");
		// One row gives a nine-slot window, so A's own inventory starts at raw slot 9.
		has(run("view A"), "; own: [9=DIAMOND x1]");
		// protect false leaves the traders visible to C.
		has(run("see C"), "C sees [A, B]");
	}

	@Test
	void tradersAreHiddenWhileTheyTrade() throws Exception {
		start(null);
		run("join C", "join A", "join B", "A /dt B", "B /dt accept", "join D");
		// With protection on, A and B are hidden both from C, online before the trade, and from D,
		// who joined during it.
		has(run("see C", "see D"), "C sees [D]", "D sees [C]");
		run("click A 8");
		has(run("see C"), "C sees [A, B, D]");
	}

	@Test
	void quitDropsRequestsTimeoutsAndTrades() throws Exception {
		start(null);
		run("join A", "join B", "join C", "join D", "join E", "A /dt B", "C /dt A", "D /dt E", "E /dt accept");
		// Quitting drops A's requests in both directions along with their time-outs, and ends D's
		// trade, so E's accept click does nothing.
		lacks(run("quit A", "quit D", "tick 600", "click E 0"), "Trade request to A has timed out.", "Exception", "accepted");
		has(run("join A", "A /dt accept"), "@A: You have no pending trade requests.");
	}

	@Test
	void stopOrReloadCancelsOpenTradesAndReturnsTheItems() throws Exception {
		start(null);
		run("join A", "join B", "give A DIAMOND 5", "give B STONE 2", "A /dt B", "B /dt accept", "click A 27 shift", "click B 27 shift");
		// Reload cancels the open trade and returns each side's offer.
		has(run("reload", "tick 10", "inv A", "inv B"), "@A: Trade cancelled due to server reload or shutdown.", "A holds DIAMOND x5",
				"B holds STONE x2");
		run("A /dt B", "B /dt accept", "click A 27 shift");
		String out = stop();
		has(out, "@B: Trade cancelled due to server reload or shutdown.", "DirectTrade disabled.");
		lacks(out, "Exception");
	}

	@Test
	void slotsOfEachSideFollowTheRowCount() {
		// Each row has 9 slots: the top row gives 1–3 to the player and 5–7 to the target, and
		// each lower row adds four slots per side (9–12 and 14–17, then 18–21 and 23–26), listed
		// column by column.
		int[][] player = { { 1, 2, 3 }, { 1, 2, 3, 9, 10, 11, 12 }, { 1, 2, 3, 9, 18, 10, 19, 11, 20, 12, 21 } };
		int[][] target = { { 5, 6, 7 }, { 5, 6, 7, 14, 15, 16, 17 }, { 5, 6, 7, 14, 23, 15, 24, 16, 25, 17, 26 } };
		for (int rows = 1; rows <= 3; rows++) {
			// rows is static and set directly here; each Trade is built without players only to
			// read its arrays, and rows stays at 3 afterwards.
			DirectTrade.rows = rows;
			Trade trade = new Trade(null, null, null, 0, 0);
			assertArrayEquals(player[rows - 1], trade.getPlayerSlots());
			assertArrayEquals(target[rows - 1], trade.getTargetSlots());
		}
	}
}
