/*
 * Runs one dialogue conversation per player on the server by walking a dialogue file's nodes.
 * start finds the dialogue by id, stores a Session under the player's UUID and shows the start
 * node. Each accepted choice packet moves the session to the choice's target through show. show
 * sends that node with its choices, or drops the session and tells the client to close when the
 * target is blank or absent. Every node carries the session id, and choice and end packets must
 * bring it back, so packets from an older session are ignored.
 */
package com.bratedex.engine;

import com.bratedex.engine.data.MarkdownText;
import com.bratedex.engine.network.ChronicleEngineNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side dialogue sessions, one per player. Choice conditions and actions are data for other
 * systems and are left alone here.
 */
public final class ChronicleEngineDialogues {
	private static final Map<UUID, Session> SESSIONS = new HashMap<>();
	/**
	 * Ids start at 1 and grow with every start, so a replaced session's id never matches again.
	 */
	private static long nextSessionId = 1;

	private ChronicleEngineDialogues() {}

	/** Starts a new session on the dialogue whose id matches; false when no file has that id. */
	static boolean start(ServerPlayer player, String dialogueId) {
		// The files are reread on each start, so saved edits apply to the next conversation. The
		// first file in name order with a matching id wins.
		JsonObject dialogue = find(dialogueId);
		if (dialogue == null) return false;
		// The session keeps the parsed object it started with, and a new start replaces the
		// player's earlier session.
		Session session = new Session(nextSessionId++, dialogueId, dialogue);
		SESSIONS.put(player.m_20148_(), session);
		// A missing or blank startNodeId closes the screen at once, yet start still returns true.
		show(player, session, ChronicleEngineContentFiles.string(dialogue.get("startNodeId")));
		return true;
	}

	/** Only a choice on the player's current session and node counts. */
	public static void choose(ServerPlayer player, ChronicleEngineNetwork.ChooseDialoguePacket packet) {
		Session session = SESSIONS.get(player.m_20148_());
		if (session == null || session.id != packet.sessionId() || !session.nodeId.equals(packet.nodeId())) return;
		JsonObject node = node(session.dialogue, session.nodeId);
		for (JsonObject choice : objects(node, "choices")) {
			// When no choiceId matches, nothing is sent and the session stays on its node.
			if (ChronicleEngineContentFiles.string(choice.get("choiceId")).equals(packet.choiceId())) {
				// A choice without nextNodeId yields "", and show then ends the conversation.
				show(player, session, ChronicleEngineContentFiles.string(choice.get("nextNodeId")));
				return;
			}
		}
	}

	public static void end(ServerPlayer player, long sessionId) {
		Session session = SESSIONS.get(player.m_20148_());
		// Only a matching id is removed, so a late end request cannot close a newer conversation.
		// No close packet is sent from here.
		if (session != null && session.id == sessionId) SESSIONS.remove(player.m_20148_());
	}

	/** Sends the node, or ends the session and closes the screen when there is no such node. */
	private static void show(ServerPlayer player, Session session, String nodeId) {
		JsonObject node = node(session.dialogue, nodeId);
		if (node == null) {
			SESSIONS.remove(player.m_20148_());
			ChronicleEngineNetwork.sendTo(player, new ChronicleEngineNetwork.CloseDialoguePacket(session.id));
			return;
		}
		// The node id is recorded before sending, so the next choice packet is checked against
		// this node.
		session.nodeId = nodeId;
		List<ChronicleEngineNetwork.ChoiceLine> choices = new ArrayList<>();
		for (JsonObject choice : objects(node, "choices")) {
			choices.add(new ChronicleEngineNetwork.ChoiceLine(
				ChronicleEngineContentFiles.string(choice.get("choiceId")), message(choice.get("text"))));
		}
		// allowEscClose counts as true when the dialogue lacks the key.
		JsonElement allowEscClose = session.dialogue.get("allowEscClose");
		ChronicleEngineNetwork.sendTo(player, new ChronicleEngineNetwork.OpenDialoguePacket(session.dialogueId, nodeId,
			session.id, message(session.dialogue.get("defaultNpc")), message(node.get("text")), choices,
			allowEscClose == null || allowEscClose.getAsBoolean()));
	}

	private static JsonObject find(String dialogueId) {
		for (Path file : ChronicleEngineContentFiles.jsonFiles("dialogues")) {
			JsonObject dialogue = ChronicleEngineContentFiles.readObject(file);
			if (ChronicleEngineContentFiles.string(dialogue.get("id")).equals(dialogueId)) return dialogue;
		}
		return null;
	}

	private static JsonObject node(JsonObject dialogue, String nodeId) {
		// The blank check returns null first, so an empty target ends the conversation even if
		// some node has an empty nodeId.
		if (nodeId.isBlank()) return null;
		for (JsonObject node : objects(dialogue, "nodes")) {
			if (ChronicleEngineContentFiles.string(node.get("nodeId")).equals(nodeId)) return node;
		}
		return null;
	}

	private static List<JsonObject> objects(JsonObject owner, String key) {
		List<JsonObject> values = new ArrayList<>();
		// Missing keys, non-arrays and non-object entries all yield nothing, so a node without
		// choices offers none.
		if (owner.get(key) != null && owner.get(key).isJsonArray()) {
			owner.getAsJsonArray(key).forEach(value -> {
				if (value.isJsonObject()) values.add(value.getAsJsonObject());
			});
		}
		return values;
	}

	/** A plain string is literal; a message object's value is Markdown or literal by its mode, else its key is translated. */
	static Component message(JsonElement element) {
		if (element == null || !element.isJsonObject()) return Component.m_237113_(ChronicleEngineContentFiles.string(element));
		JsonObject message = element.getAsJsonObject();
		// Unlike ContentFiles.text, a value wins whenever it is present, and the key is translated
		// only when value is absent. {"value":"**Hi**","mode":"markdown"} goes through
		// MarkdownText.parse; any other mode, or none, stays literal.
		if (!message.has("value") && message.has("key")) {
			return Component.m_237115_(ChronicleEngineContentFiles.string(message.get("key")));
		}
		String value = ChronicleEngineContentFiles.string(message.get("value"));
		return "markdown".equals(ChronicleEngineContentFiles.string(message.get("mode")))
			? MarkdownText.parse(value) : Component.m_237113_(value);
	}

	private static final class Session {
		private final long id;
		private final String dialogueId;
		private final JsonObject dialogue;
		private String nodeId = "";

		private Session(long id, String dialogueId, JsonObject dialogue) {
			this.id = id;
			this.dialogueId = dialogueId;
			this.dialogue = dialogue;
		}
	}
}
