/*
 * Drives the dialogue screen end to end through the test host: each test starts from the same two
 * dialogue files, issues commands, keys, clicks and waits, and then reads the frame's drawn text
 * or the host's current screen. The talk dialogue has three nodes and refuses Escape, while the
 * long one has a single node of thirty lines and one closing choice. shown() joins draws with
 * newlines, so a string like "Guide\nHello traveller\nAsk" checks consecutive draws in order.
 */
package com.bratedex.engine.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratedex.engine.network.ChronicleEngineNetwork;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInHost;
import standin.StandInTesting;

/** Job 13: dialogues from the start command, driven with the launcher's actions at a 960x540 GUI. */
class ChronicleEngineDialogueScreenTest {
	// Long enough for the text to reveal and the screen to fade in.
	private static final String SETTLE = "wait 600";

	@BeforeEach
	void open(@TempDir Path gameDir) throws Exception {
		StandInTesting.begin(gameDir);
		StandInTesting.write("dialogues/talk.json", """
			{"id": "test:talk", "defaultNpc": {"mode": "literal", "value": "Guide"}, "startNodeId": "start",
			 "allowEscClose": false, "nodes": [
			  {"nodeId": "start", "text": {"mode": "markdown", "value": "Hello **traveller**"}, "choices": [
			    {"choiceId": "ask", "text": "Ask", "nextNodeId": "second"},
			    {"choiceId": "leave", "text": {"key": "item.chronicle_engine.wallet"}, "nextNodeId": ""}]},
			  {"nodeId": "second", "text": "Second line", "choices": [
			    {"choiceId": "on", "text": "Go on", "nextNodeId": "last"}]},
			  {"nodeId": "last", "text": {"mode": "literal", "value": "Last **line**"}, "choices": [
			    {"choiceId": "bye", "text": "Bye"}]}]}
			""");
		// The Java text "\\n" writes a JSON escape, so the parsed node text has thirty real lines.
		String lines = IntStream.rangeClosed(1, 30).mapToObj(i -> "Line " + i).collect(Collectors.joining("\\n"));
		StandInTesting.write("dialogues/long.json", "{\"id\": \"test:long\", \"startNodeId\": \"only\", \"nodes\": ["
			+ "{\"nodeId\": \"only\", \"text\": \"" + lines + "\", \"choices\": [{\"choiceId\": \"end\", \"text\": \"End\"}]}]}");
	}

	private static void run(String... lines) throws Exception {
		StandInTesting.run(lines);
	}

	private static String shown() {
		return StandInTesting.shown();
	}

	@Test
	void digitsAndEnterWalkTheNodesAndTheLastChoiceCloses() throws Exception {
		// Markdown bold is stripped from the start node, and the translation key of the Leave
		// choice is drawn as Wallet.
		run("/chronicle_engine dialogue test:talk", SETTLE);
		assertInstanceOf(ChronicleEngineDialogueScreen.class, StandInHost.screen());
		assertTrue(shown().contains("Guide\nHello traveller\nAsk"));
		assertTrue(shown().contains("Wallet"));
		run("key 49", SETTLE);
		assertTrue(shown().contains("Second line\nGo on"));
		run("key 257", SETTLE);
		// The last node is in literal mode, so its asterisks stay.
		assertTrue(shown().contains("Last **line**\nBye"));
		// Its only choice has no next node, so Enter ends the dialogue and the screen is gone.
		run("key 257");
		assertNull(StandInHost.screen());
	}

	@Test
	void escapeIsRefusedWhereNotAllowedAndEndsTheSessionWhereAllowed() throws Exception {
		// The talk dialogue sets allowEscClose false, so Escape leaves the screen open; long sets
		// nothing and does close on Escape.
		run("/chronicle_engine dialogue test:talk", SETTLE, "key 256");
		assertInstanceOf(ChronicleEngineDialogueScreen.class, StandInHost.screen());

		run("/chronicle_engine dialogue test:long", SETTLE);
		// The private packet field is read by reflection to get the session id before Escape drops
		// the screen.
		Field field = ChronicleEngineDialogueScreen.class.getDeclaredField("packet");
		field.setAccessible(true);
		ChronicleEngineNetwork.OpenDialoguePacket packet = (ChronicleEngineNetwork.OpenDialoguePacket) field.get(StandInHost.screen());
		run("key 256");
		assertNull(StandInHost.screen());
		// The ended session takes no more choices: the node is not sent again.
		ChronicleEngineNetwork.chooseDialogue("test:long", "only", "end", packet.sessionId());
		run(SETTLE);
		assertNull(StandInHost.screen());
	}

	@Test
	void aClickWhileTheTextRevealsOnlyFinishesIt() throws Exception {
		// The long text takes seconds to reveal; its one choice row is at y 259..297.
		run("/chronicle_engine dialogue test:long", "click 600 280", "wait 100");
		assertInstanceOf(ChronicleEngineDialogueScreen.class, StandInHost.screen());
		assertTrue(shown().contains("Line 5"));
		run("click 600 280");
		assertNull(StandInHost.screen());
	}

	@Test
	void arrowsAndTabWrap() throws Exception {
		// The wrapping sequence ends on Ask, as the second line then appears.
		run("/chronicle_engine dialogue test:talk", SETTLE, "key 265", "key 264", "key 264", "key 264", "key 257", SETTLE);
		assertTrue(shown().contains("Second line"));
		// A null screen shows that Enter picked Leave, the only start choice with an empty next
		// node.
		run("/chronicle_engine dialogue test:talk", SETTLE, "key 258", "key 258 shift", "key 257");
		assertNull(StandInHost.screen());
	}

	@Test
	void aSecondChoiceIsNeverSent() throws Exception {
		run("/chronicle_engine dialogue test:talk", SETTLE);
		// m_7933_ and m_6375_ are called directly on the screen with no wait in between, so all
		// three inputs hit the same node, and NETWORK must then hold exactly one entry.
		StandInHost.screen().m_7933_(49, 0, 0);
		StandInHost.screen().m_7933_(50, 0, 0);
		StandInHost.screen().m_6375_(600, 280, 0);
		assertEquals(1, StandInHost.NETWORK.size());
		// After the settle, the one choice that was sent has moved the dialogue to its second
		// node.
		run("wait 0", SETTLE);
		assertTrue(shown().contains("Second line"));
	}

	@Test
	void longTextScrollsByWheelKeysAndScrollbar() throws Exception {
		run("/chronicle_engine dialogue test:long", SETTLE);
		assertTrue(shown().contains("Line 1\n"));
		assertFalse(shown().contains("Line 30"));
		run("key 269");
		assertTrue(shown().contains("Line 30"));
		run("key 268", "key 267");
		assertFalse(shown().contains("Line 1\n"));
		assertTrue(shown().contains("Line 4\n"));
		run("key 266", "scroll 300 420 -1");
		assertFalse(shown().contains("Line 1\n"));
		run("scroll 300 420 1");
		assertTrue(shown().contains("Line 1\n"));
		// A press low on the scrollbar at x 910 jumps to the end, and dragging to y 384, the
		// body's top, returns to the start.
		run("press 910 480");
		assertTrue(shown().contains("Line 30"));
		run("drag 910 384", "release 910 384");
		assertTrue(shown().contains("Line 1\n"));
	}
}
