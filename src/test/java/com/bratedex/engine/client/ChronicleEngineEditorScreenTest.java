/*
 * Drives the content editor through the test host at 960x540, using clicks at fixed coordinates
 * (named by the constants below), typed text and keys, then checks the drawn frame and the JSON
 * files saved under the config folder. The index lists the files of one kind, New opens a
 * template, and a document is edited through its form, graph, node and details tabs or as raw JSON
 * before Save writes it. The tests cover file naming, field edits, graph links and panning, shop
 * entry keys, invalid JSON, failed writes, and the two-press confirmations for deleting and for
 * leaving unsaved work.
 */
package com.bratedex.engine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;
import standin.StandInTesting;

/** The editor jobs, driven with the launcher's actions at a 960x540 GUI. */
class ChronicleEngineEditorScreenTest {
	// Index: kind tabs and New; document: back, delete, raw mode and save; the inspector's tabs.
	private static final String QUEST_TAB = "click 60 45";
	private static final String DIALOGUE_TAB = "click 130 45";
	private static final String NPC_TAB = "click 200 45";
	private static final String SHOP_TAB = "click 270 45";
	private static final String WALLET_TAB = "click 340 45";
	private static final String NEW = "click 890 45";
	private static final String BACK = "click 52 22";
	private static final String DELETE = "click 806 22";
	private static final String RAW = "click 862 22";
	private static final String SAVE = "click 900 22";
	private static final String NODE_TAB = "click 750 45";
	private static final String DETAILS_TAB = "click 860 45";

	@BeforeEach
	void open(@TempDir Path gameDir) throws Exception {
		StandInTesting.begin(gameDir);
	}

	private static void run(String... lines) throws Exception {
		StandInTesting.run(lines);
	}

	private static String shown() {
		return StandInTesting.shown();
	}

	/**
	 * Reads the value of a text object such as displayName, and throws if the key is absent.
	 */
	private static String title(JsonObject owner, String key) {
		return owner.getAsJsonObject(key).get("value").getAsString();
	}

	@Test
	void indexFiltersByKindCountsHintsAndScrolls() throws Exception {
		// Twenty-six quests with zero-padded names are more than fit without scrolling, as the
		// first notch down proves.
		for (int i = 0; i < 26; i++) {
			StandInTesting.write(String.format("quests/q%02d.json", i),
				String.format("{\"id\": \"test:q%02d\", \"displayName\": {\"mode\": \"literal\", \"value\": \"Quest %02d\"}}", i, i));
		}
		StandInTesting.write("dialogues/talk.json", "{\"id\": \"test:talk\"}");
		run("/chronicle_engine editor");
		assertInstanceOf(ChronicleEngineEditorScreen.class, StandInHost.screen());
		// The count line reads "26 files", and each row draws its title and then its id.
		assertTrue(shown().contains("26 files"));
		assertTrue(shown().contains("Quest 00\ntest:q00"));
		run(DIALOGUE_TAB);
		assertTrue(shown().contains("1 files"));
		assertTrue(shown().contains("talk\ntest:talk"));
		assertFalse(shown().contains("Quest 00"));
		run(NPC_TAB);
		// A kind with no files shows a two-line hint instead of rows.
		assertTrue(shown().contains("No NPC files yet\nPress New to make one"));
		// One notch down already shows Quest 25 and hides Quest 00.
		run(QUEST_TAB, "scroll 400 300 -1");
		assertFalse(shown().contains("Quest 00"));
		assertTrue(shown().contains("Quest 25"));
		// Two more notches down are clamped at the end, so two notches up reach the top again;
		// without the clamp Quest 00 would stay hidden.
		run("scroll 400 300 -1", "scroll 400 300 -1", "scroll 400 300 1", "scroll 400 300 1");
		assertTrue(shown().contains("Quest 00"));
	}

	@Test
	void newMakesEachKindsTemplateAtTheFirstFreePath() throws Exception {
		// Each kind is made with New and saved, and the quest kind twice, so the second quest
		// takes the first free name, new_quest_2.
		run("/chronicle_engine editor", NEW, SAVE, BACK);
		run(DIALOGUE_TAB, NEW, SAVE, BACK, NPC_TAB, NEW, SAVE, BACK);
		run(SHOP_TAB, NEW, SAVE, BACK, WALLET_TAB, NEW, SAVE, BACK);
		run(QUEST_TAB, NEW, SAVE, BACK);
		assertEquals("chronicle:new_quest", StandInTesting.read("quests/new_quest.json").get("id").getAsString());
		assertEquals("chronicle:new_quest_2", StandInTesting.read("quests/new_quest_2.json").get("id").getAsString());
		assertEquals("root", StandInTesting.read("dialogues/new_dialogue.json").get("startNodeId").getAsString());
		assertEquals("minecraft:villager", StandInTesting.read("npc/new_npc.json").get("entityType").getAsString());
		assertEquals("chronicle:new_shop", StandInTesting.read("shops/new_shop.json").get("shopId").getAsString());
		assertEquals("minecraft:emerald", StandInTesting.read("wallet/new_currency.json").get("currencyId").getAsString());
		// Back on the index, the newest quest shows its template title with its suffixed id.
		assertTrue(shown().contains("New Quest\nchronicle:new_quest_2"));
	}

	@Test
	void clickingARowOpensTheFileAndANonObjectFailsToOpen() throws Exception {
		StandInTesting.write("quests/a.json", "{\"id\": \"test:a\", \"displayName\": \"Alpha\"}");
		// b.json holds an array, so it cannot open as a document.
		StandInTesting.write("quests/b.json", "[1, 2]");
		// The first row is at y 70, with a.json at x 100 and b.json at x 600.
		run("/chronicle_engine editor", "click 100 70");
		assertTrue(shown().contains("test:a"));
		assertTrue(shown().contains("Alpha"));
		assertTrue(shown().contains("Opened quests/a.json"));
		run(BACK, "click 600 70");
		// The failed open leaves the index in place, with both files still counted.
		assertTrue(shown().contains("Could not open the document: Docum"));
		assertTrue(shown().contains("2 files"));
	}

	@Test
	void documentFormEditsIdTitleDescriptionTogglesAndWalletItem() throws Exception {
		// The id gains _x; in the title, key 259 drops the last t of New Quest and typing ts gives
		// New Quests; the description gains a space and **now**.
		run("/chronicle_engine editor", NEW, "click 700 76", "type _x", "click 700 105", "key 259", "type ts",
			"click 700 140", "type  **now**");
		// The preview renders the markdown, so the asterisks are gone.
		assertTrue(shown().contains("Preview\nDescribe why the player should do this. now"));
		// The click at 668 210 must leave repeatable true and teamSync false in the saved file.
		run("click 668 210", SAVE);
		JsonObject quest = StandInTesting.read("quests/new_quest.json");
		assertEquals("chronicle:new_quest_x", quest.get("id").getAsString());
		assertEquals("New Quests", title(quest, "displayName"));
		assertEquals("markdown", quest.getAsJsonObject("description").get("mode").getAsString());
		assertTrue(quest.get("repeatable").getAsBoolean());
		assertFalse(quest.get("teamSync").getAsBoolean());

		// The wallet item field gains _block, and the new id is written both to itemId and as the
		// first entry of itemIds.
		run(BACK, WALLET_TAB, NEW, "click 700 105", "type _block", SAVE);
		JsonObject wallet = StandInTesting.read("wallet/new_currency.json");
		assertEquals("minecraft:emerald_block", wallet.get("itemId").getAsString());
		assertEquals("minecraft:emerald_block", wallet.getAsJsonArray("itemIds").get(0).getAsString());
	}

	@Test
	void graphSelectsAddsRemovesLinksAndPans() throws Exception {
		// On the node tab of a new dialogue, the click at 639 181 brings up the placeholder text
		// of a line.
		run("/chronicle_engine editor", DIALOGUE_TAB, NEW, NODE_TAB, "click 639 181");
		assertTrue(shown().contains("Write this line of dialogue."));
		run("click 87 83", "click 753 181", "click 297 83", "click 525 45", "click 87 83");
		assertTrue(shown().contains("Linked to root"));
		run("click 192 83", "click 868 181", SAVE);
		// Two nodes are saved: root, whose choice still has an empty next node, and node_1, whose
		// choice points back at root.
		JsonObject dialogue = StandInTesting.read("dialogues/new_dialogue.json");
		assertEquals(2, dialogue.getAsJsonArray("nodes").size());
		JsonObject root = dialogue.getAsJsonArray("nodes").get(0).getAsJsonObject();
		assertEquals("", root.getAsJsonArray("choices").get(0).getAsJsonObject().get("nextNodeId").getAsString());
		JsonObject free = dialogue.getAsJsonArray("nodes").get(1).getAsJsonObject();
		assertEquals("node_1", free.get("nodeId").getAsString());
		assertEquals("root", free.getAsJsonArray("choices").get(0).getAsJsonObject().get("nextNodeId").getAsString());

		// Removing never takes the last node.
		run("click 868 181", "click 868 181", SAVE);
		assertEquals(1, StandInTesting.read("dialogues/new_dialogue.json").getAsJsonArray("nodes").size());

		// A free node is added and selected; after a drag of 100 px right and wheel notches of 20 px
		// down and, with Shift, 20 px right, the start card is hit at its new place, and once
		// recentred at its old one.
		run("click 753 181", "press 400 400", "drag 450 400", "drag 500 400", "release 500 400", "scroll 300 300 1",
			"scroll 300 300 1 shift", "click 207 103", "click 639 181");
		// Each of the two passes hits the start card and then 639 181, and the saved start node
		// gains one choice per pass, giving 2 and then 3.
		assertEquals(2, startChoicesAfterSave());
		run("click 558 45", "click 87 83", "click 639 181");
		assertEquals(3, startChoicesAfterSave());
	}

	/**
	 * Saves, then counts the choices of the first saved node, which is the start node.
	 */
	private static int startChoicesAfterSave() throws Exception {
		run(SAVE);
		JsonObject start = StandInTesting.read("dialogues/new_dialogue.json").getAsJsonArray("nodes").get(0).getAsJsonObject();
		return start.getAsJsonArray("choices").size();
	}

	@Test
	void nodeFormsEditEachKindsNode() throws Exception {
		// The first phase of a new quest gets ! added to its title and a space and fast added to
		// its description.
		run("/chronicle_engine editor", NEW, NODE_TAB, "click 700 91", "type !", "click 700 130", "type  fast", SAVE);
		JsonObject phase = StandInTesting.read("quests/new_quest.json").getAsJsonArray("phases").get(0).getAsJsonObject();
		assertEquals("First Step!", title(phase, "displayName"));
		assertEquals("Tell the player what to do first. fast", title(phase, "description"));

		// The first dialogue line's text gets a space and Hello appended.
		run(BACK, DIALOGUE_TAB, NEW, NODE_TAB, "click 700 100", "type  Hello", SAVE);
		JsonObject line = StandInTesting.read("dialogues/new_dialogue.json").getAsJsonArray("nodes").get(0).getAsJsonObject();
		assertEquals("Write the first line of dialogue here. Hello", title(line, "text"));

		// The dialogue id gains _2, the priority field loses its last character and becomes 7, and
		// the saved file must hold two bindings, the first carrying these edits and the
		// quest_completed condition.
		run(BACK, NPC_TAB, NEW, NODE_TAB, "click 700 91", "type _2", "click 700 120", "key 259", "type 7",
			"click 700 139", "click 700 139", "click 639 165", SAVE);
		JsonArray bindings = StandInTesting.read("npc/new_npc.json").getAsJsonArray("bindings");
		assertEquals(2, bindings.size());
		JsonObject binding = bindings.get(0).getAsJsonObject();
		assertEquals("chronicle:new_dialogue_2", binding.get("dialogueId").getAsString());
		assertEquals(7, binding.get("priority").getAsInt());
		assertEquals("chronicle_engine:quest_completed", binding.getAsJsonObject("condition").get("condition").getAsString());

	}

	@Test
	void aNewShopGetsEntriesFromTheNodeTab() throws Exception {
		// a.json stores its only entry under the key item with entryId apple, so the map key and
		// the entryId differ.
		StandInTesting.write("shops/a.json", "{\"shopId\": \"test:a\", \"entries\": {\"item\": {\"entryId\": \"apple\"}}}");
		// An empty shop selects no node, yet its Node tab can add the first entry.
		run("/chronicle_engine editor", SHOP_TAB, NEW, NODE_TAB, "click 753 90", "click 700 120", "type _food",
			"click 700 178", "key 259", "type 5", "click 700 207", "type _x", "click 700 236", "key 259", "type 3",
			"click 639 262", "click 868 262", SAVE);
		// One entry remains: category gains _food, the first cost count becomes 5, the reward item
		// gains _x and its count becomes 3.
		JsonObject entries = StandInTesting.read("shops/new_shop.json").getAsJsonObject("entries");
		assertEquals(1, entries.size());
		JsonObject entry = entries.getAsJsonObject("item");
		assertEquals("general_food", entry.get("category").getAsString());
		assertEquals(5, entry.getAsJsonArray("costs").get(0).getAsJsonObject().get("count").getAsInt());
		assertEquals("minecraft:bread_x", entry.getAsJsonArray("rewards").get(0).getAsJsonObject().get("itemId").getAsString());
		assertEquals(3, entry.getAsJsonArray("rewards").get(0).getAsJsonObject().get("count").getAsInt());
		// An entry stored under "item" with another entryId keeps its place when one is added.
		run(BACK, "click 100 70", NODE_TAB, "click 753 262", SAVE);
		entries = StandInTesting.read("shops/a.json").getAsJsonObject("entries");
		assertEquals("apple", entries.getAsJsonObject("item").get("entryId").getAsString());
		// The key item is taken, so the new entry gets item_1 as both its key and its entryId,
		// while apple keeps its place.
		assertEquals("item_1", entries.getAsJsonObject("item_1").get("entryId").getAsString());
	}

	@Test
	void detailsEditObjectivesRoutesRewardsAndChoices() throws Exception {
		// The node hit at 639 200 is saved as the second phase, and its details tab is opened.
		run("/chronicle_engine editor", NEW, NODE_TAB, "click 639 200", DETAILS_TAB);
		// The objective is added and edited to type ACQUIRE, target zombie_boss, count 4 and a
		// display text ending in !.
		run("click 894 84", "click 700 104", "click 700 133", "type _boss", "click 700 162", "key 259", "type 4",
			"click 700 191", "type !");
		// Each later run picks a section at y 65 and edits its first row; the saved file must show
		// a transition to phase, an enchanted book with enchantment x, and a say hi command
		// reward.
		run("click 711 65", "click 894 84", "click 914 104");
		run("click 797 65", "click 894 84", "click 700 104", "click 700 133", "type x");
		run("click 883 65", "click 894 84", "click 700 104", "click 700 104", "click 700 133", "type say hi", SAVE);
		JsonObject quest = StandInTesting.read("quests/new_quest.json");
		JsonObject phase = quest.getAsJsonArray("phases").get(1).getAsJsonObject();
		JsonObject objective = phase.getAsJsonArray("objectives").get(0).getAsJsonObject();
		assertEquals("ACQUIRE", objective.get("type").getAsString());
		assertEquals("minecraft:zombie_boss", objective.get("targetId").getAsString());
		assertEquals(4, objective.get("requiredCount").getAsInt());
		assertEquals("Defeat a zombie!", title(objective, "displayText"));
		assertEquals("phase", phase.getAsJsonArray("transitions").get(0).getAsJsonObject().get("targetPhaseId").getAsString());
		JsonObject book = phase.getAsJsonArray("phaseRewards").get(0).getAsJsonObject();
		assertEquals("enchanted_book", book.get("type").getAsString());
		assertEquals("x", book.get("enchantmentId").getAsString());
		JsonObject command = quest.getAsJsonArray("completionRewards").get(0).getAsJsonObject();
		assertEquals("command", command.get("type").getAsString());
		assertEquals("say hi", command.get("command").getAsString());

		run(BACK, BACK, DIALOGUE_TAB, NEW, NODE_TAB, "click 639 181", "click 87 83", DETAILS_TAB);
		// The choice text gains ?, its next node becomes root, and it gets a start_quest action
		// whose quest id gains _2.
		run("click 700 96", "type ?", "click 594 115", "click 700 135", "click 700 164", "type _2", SAVE);
		JsonObject choice = StandInTesting.read("dialogues/new_dialogue.json").getAsJsonArray("nodes").get(0)
			.getAsJsonObject().getAsJsonArray("choices").get(0).getAsJsonObject();
		assertEquals("Continue?", title(choice, "text"));
		assertEquals("root", choice.get("nextNodeId").getAsString());
		JsonObject action = choice.getAsJsonArray("actions").get(0).getAsJsonObject();
		assertEquals("start_quest", action.get("type").getAsString());
		assertEquals("chronicle:new_quest_2", action.get("questId").getAsString());
	}

	@Test
	void rawJsonEditsAndInvalidJsonKeepsRawMode() throws Exception {
		// In raw mode key 259 deletes the closing brace and the typed text closes the object again
		// with an extra field; leaving raw mode succeeds, so Graph is shown.
		run("/chronicle_engine editor", NEW, RAW, "click 400 300", "key 259", "type ,\"extra\": 5}", RAW);
		assertTrue(shown().contains("Graph"));
		run(SAVE);
		assertEquals(5, StandInTesting.read("quests/new_quest.json").get("extra").getAsInt());

		// An index update while in raw mode keeps the typed text.
		run(RAW, "click 400 300", "type oops", "/chronicle_engine editor", RAW);
		// Typing oops breaks the JSON, so the second raw toggle is refused and Invalid JSON is
		// shown.
		assertFalse(shown().contains("Graph"));
		assertTrue(shown().contains("Invalid JSON"));
		// Save is refused as well, and the file keeps extra from the earlier save.
		run(SAVE);
		assertTrue(shown().contains("Invalid JSON"));
		assertEquals(5, StandInTesting.read("quests/new_quest.json").get("extra").getAsInt());
	}

	@Test
	void saveWritesTheFileClearsTheMarkAndListsIt() throws Exception {
		run("/chronicle_engine editor", NEW);
		// The * before the id marks unsaved changes.
		assertTrue(shown().contains("* chronicle:new_quest"));
		run(SAVE);
		assertTrue(shown().contains("Saved quests/new_quest.json"));
		assertTrue(shown().contains("chronicle:new_quest"));
		assertFalse(shown().contains("* chronicle:new_quest"));
		run(BACK);
		assertTrue(shown().contains("New Quest\nchronicle:new_quest"));
	}

	@Test
	void aSaveThatCannotBeWrittenKeepsTheMark() throws Exception {
		// A plain file named quests blocks the folder the save needs, so the write fails.
		StandInTesting.write("quests", "not a folder");
		run("/chronicle_engine editor", NEW, SAVE);
		assertTrue(shown().contains("Could not save quests/new_quest.json"));
		assertTrue(shown().contains("* chronicle:new_quest"));
	}

	@Test
	void deleteNeedsTwoPressesWithinFourSecondsOnOneDocument() throws Exception {
		StandInTesting.write("quests/a.json", "{\"id\": \"test:a\"}");
		// The first press only arms the delete.
		run("/chronicle_engine editor", "click 100 70", DELETE);
		assertTrue(shown().contains("Press delete again"));
		// After 4.1 s the window has passed, so this press arms again instead of deleting; the
		// next press, inside the window, deletes.
		run("wait 4100", DELETE);
		assertTrue(Files.exists(StandInTesting.file("quests/a.json")));
		run(DELETE);
		assertFalse(Files.exists(StandInTesting.file("quests/a.json")));
		assertTrue(shown().contains("No Quest files yet"));
		// A confirmation armed on one document does not carry over to the next.
		StandInTesting.write("quests/b.json", "{\"id\": \"test:b\"}");
		run("/chronicle_engine editor", "click 100 70", DELETE);
		assertTrue(Files.exists(StandInTesting.file("quests/b.json")));
	}

	@Test
	void leavingWithUnsavedChangesWarnsFirst() throws Exception {
		// The first Back only warns and keeps the mark; the second leaves without saving.
		run("/chronicle_engine editor", NEW, BACK);
		assertTrue(shown().contains("Unsaved changes: press back again"));
		assertTrue(shown().contains("* chronicle:new_quest"));
		run(BACK);
		assertTrue(shown().contains("No Quest files yet"));
		// The window opened on one document does not carry over to a new one.
		run(NEW, "key 256");
		// Escape follows the same two-press rule, and the second press closes the editor.
		assertTrue(shown().contains("Unsaved changes: press Escape again"));
		assertInstanceOf(ChronicleEngineEditorScreen.class, StandInHost.screen());
		run("key 256");
		assertNull(StandInHost.screen());
	}
}
