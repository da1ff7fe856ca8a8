/*
 * Holds one editable JSON document of a given kind (quest, dialogue, npc, shop or wallet) together
 * with its relative path and an unsaved-changes flag. parse reads existing text and takes the kind
 * from the path prefix, while create builds a starter document for a kind. For quests, dialogues,
 * npcs and shops, part of the root is treated as a list of nodes, each keyed by a kind-specific id
 * field, and the node methods expose titles, summaries and edges and add, link or delete nodes in
 * place, marking the document dirty. Callers write out serialize() and then call markSaved. The
 * static helpers read values with fallbacks, but array and object create missing containers, so
 * reading through them can also change root.
 */
package com.bratedex.engine.client;

import com.bratedex.engine.data.MarkdownText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ChronicleEngineEditorDocument {
	/**
	 * Pretty printing keeps saved files readable, and with HTML escaping off, characters such as <
	 * and & in text are written as-is rather than as unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	private final String path;
	private final String kind;
	private final JsonObject root;
	/**
	 * Parsed documents start clean and created ones start dirty; every editing method sets the
	 * flag, and only markSaved clears it.
	 */
	private boolean dirty;

	private ChronicleEngineEditorDocument(String path, String kind, JsonObject root, boolean dirty) {
		this.path = path;
		this.kind = kind;
		this.root = root;
		this.dirty = dirty;
	}

	/**
	 * A malformed string throws from the parser, and valid JSON whose root is an array or
	 * primitive is rejected below.
	 */
	static ChronicleEngineEditorDocument parse(String path, String content) {
		JsonElement element = JsonParser.parseString(content);
		if (!element.isJsonObject()) {
			throw new IllegalArgumentException("Document root is not an object");
		}
		return new ChronicleEngineEditorDocument(path, kindFromPath(path), element.getAsJsonObject(), false);
	}

	static ChronicleEngineEditorDocument create(String kind, int index) {
		// Index 1 or less adds no suffix; index 3 gives "_3", so the quest template gets id
		// "chronicle:new_quest_3" and path "quests/new_quest_3.json".
		String suffix = index <= 1 ? "" : "_" + index;
		String id = "chronicle:new_" + kind + suffix;
		JsonObject root = new JsonObject();
		String path;
		// Each branch picks the file path and seeds the smallest set of fields that kind needs;
		// any kind not listed gets the quest template, though the kind field keeps the string
		// passed in.
		switch (kind) {
			case "npc" -> {
				path = "npc/new_npc" + suffix + ".json";
				// The npc template writes no id; its identity is the entity type.
				root.addProperty("entityType", "minecraft:villager");
				root.addProperty("cancelVanillaInteract", true);
				root.addProperty("dialogueDistance", 8);
				root.addProperty("shouldLookAtPlayer", true);
				root.addProperty("shouldStopMoving", true);
				JsonObject binding = new JsonObject();
				binding.addProperty("bindingId", "default");
				binding.addProperty("dialogueId", "chronicle:new_dialogue");
				JsonObject condition = new JsonObject();
				condition.addProperty("condition", "chronicle_engine:always");
				binding.add("condition", condition);
				binding.addProperty("priority", 0);
				JsonArray bindings = new JsonArray();
				bindings.add(binding);
				root.add("bindings", bindings);
			}
			case "dialogue" -> {
				path = "dialogues/new_dialogue" + suffix + ".json";
				root.addProperty("id", id);
				putText(root, "defaultNpc", "New NPC");
				root.addProperty("startNodeId", "root");
				root.addProperty("allowEscClose", true);
				JsonObject first = new JsonObject();
				first.addProperty("nodeId", "root");
				putText(first, "text", "Write the first line of dialogue here.");
				first.add("choices", new JsonArray());
				JsonArray nodes = new JsonArray();
				nodes.add(first);
				root.add("nodes", nodes);
			}
			case "shop" -> {
				path = "shops/new_shop" + suffix + ".json";
				root.addProperty("shopId", id);
				putText(root, "displayName", "New Shop");
				putText(root, "description", "Choose what this shop sells.");
				JsonObject open = new JsonObject();
				open.addProperty("condition", "chronicle_engine:always");
				root.add("openCondition", open);
				JsonObject category = new JsonObject();
				category.addProperty("categoryId", "general");
				putText(category, "displayName", "General");
				category.addProperty("sortOrder", 0);
				category.addProperty("formatting", "WHITE");
				JsonArray categories = new JsonArray();
				categories.add(category);
				root.add("categories", categories);
				// Shop entries are a JSON object keyed by entry id, not an array, which is why the
				// shop code uses object() and key sets.
				root.add("entries", new JsonObject());
			}
			case "wallet" -> {
				path = "wallet/new_currency" + suffix + ".json";
				root.addProperty("currencyId", "minecraft:emerald");
				root.addProperty("itemId", "minecraft:emerald");
				putText(root, "displayName", "Emerald");
				root.addProperty("sortOrder", 0);
				JsonArray itemIds = new JsonArray();
				itemIds.add("minecraft:emerald");
				root.add("itemIds", itemIds);
			}
			default -> {
				path = "quests/new_quest" + suffix + ".json";
				root.addProperty("id", id);
				root.addProperty("category", "main");
				putText(root, "displayName", "New Quest");
				putText(root, "description", "Describe why the player should do this.");
				root.addProperty("sortOrder", 0);
				root.addProperty("repeatable", false);
				root.addProperty("teamSync", false);
				root.addProperty("mode", "PROGRESSION");
				root.addProperty("initialPhaseId", "start");
				root.add("unlockConditions", new JsonArray());
				root.add("completionRewards", new JsonArray());
				JsonObject phase = new JsonObject();
				phase.addProperty("phaseId", "start");
				putText(phase, "displayName", "First Step");
				putText(phase, "description", "Tell the player what to do first.");
				phase.add("objectives", new JsonArray());
				phase.add("transitions", new JsonArray());
				JsonArray phases = new JsonArray();
				phases.add(phase);
				root.add("phases", phases);
			}
		}
		// The new document is unsaved, so it starts dirty.
		return new ChronicleEngineEditorDocument(path, kind, root, true);
	}

	String path() { return path; }
	String kind() { return kind; }
	JsonObject root() { return root; }
	boolean dirty() { return dirty; }
	void markDirty() { dirty = true; }
	void markSaved() { dirty = false; }
	String serialize() { return GSON.toJson(root); }

	/**
	 * Returns the field each kind is keyed by, or "" when it is missing or not a primitive.
	 */
	String identity() {
		return switch (kind) {
			case "shop" -> string(root, "shopId", "");
			case "wallet" -> string(root, "currencyId", "");
			case "npc" -> string(root, "entityType", "");
			default -> string(root, "id", "");
		};
	}

	/**
	 * addProperty replaces any existing value under that key.
	 */
	void setIdentity(String value) {
		switch (kind) {
			case "shop" -> root.addProperty("shopId", value);
			case "wallet" -> root.addProperty("currencyId", value);
			case "npc" -> root.addProperty("entityType", value);
			default -> root.addProperty("id", value);
		}
		dirty = true;
	}

	/**
	 * The nodes are the live JsonObjects inside root, so editing one edits the document, though
	 * the list itself is new. Shop entries come back as the values of the entry map in its order,
	 * wallets and other kinds have none, and non-object elements are skipped.
	 */
	List<JsonObject> nodes() {
		return switch (kind) {
			case "quest" -> objects(root, "phases");
			case "dialogue" -> objects(root, "nodes");
			case "npc" -> objects(root, "bindings");
			case "shop" -> objects(root, "entries");
			default -> List.of();
		};
	}

	String nodeId(JsonObject node) {
		return string(node, nodeIdKey(), "");
	}

	/**
	 * Falls back to the node id when the title source is blank; a 50-character dialogue line is
	 * shown as its first 37 characters plus "...".
	 */
	String nodeTitle(JsonObject node) {
		if ("dialogue".equals(kind)) {
			String text = text(node, "text");
			return text.isBlank() ? nodeId(node) : singleLine(text);
		}
		if ("npc".equals(kind)) {
			String dialogue = string(node, "dialogueId", "");
			return dialogue.isBlank() ? nodeId(node) : dialogue;
		}
		return text(node, "displayName").isBlank() ? nodeId(node) : singleLine(text(node, "displayName"));
	}

	String nodeSummary(JsonObject node) {
		if ("quest".equals(kind)) return objects(node, "objectives").size() + " objectives";
		if ("dialogue".equals(kind)) return objects(node, "choices").size() + " choices";
		// A shop entry is summarized by its category, "general" when unset.
		if ("shop".equals(kind)) return string(node, "category", "general");
		if ("npc".equals(kind)) return nodeId(node);
		return "";
	}

	/**
	 * The linked set drops duplicates while keeping first-seen order, so two choices both leading
	 * to "root" give one edge. Blank targets, such as choices cleared by deleteNode, are skipped,
	 * and kinds other than quest and dialogue have no edges.
	 */
	List<String> outgoing(JsonObject node) {
		Set<String> ids = new LinkedHashSet<>();
		if ("quest".equals(kind)) {
			for (JsonObject transition : objects(node, "transitions")) {
				String target = string(transition, "targetPhaseId", "");
				if (!target.isBlank()) ids.add(target);
			}
		} else if ("dialogue".equals(kind)) {
			for (JsonObject choice : objects(node, "choices")) {
				String target = string(choice, "nextNodeId", "");
				if (!target.isBlank()) ids.add(target);
			}
		}
		return List.copyOf(ids);
	}

	/**
	 * Linear scan; with duplicate ids the first match wins, and an unknown id gives null.
	 */
	JsonObject node(String id) {
		for (JsonObject node : nodes()) {
			if (nodeId(node).equals(id)) return node;
		}
		return null;
	}

	/**
	 * Npcs and shops have no stored start, so their first node stands in, or "" when there are
	 * none.
	 */
	String startNodeId() {
		return switch (kind) {
			case "quest" -> string(root, "initialPhaseId", "");
			case "dialogue" -> string(root, "startNodeId", "");
			default -> nodes().isEmpty() ? "" : nodeId(nodes().get(0));
		};
	}

	/**
	 * Returns the new id, or "" for kinds without nodes. For quests and dialogues, a non-blank
	 * fromNodeId also gets a link to the new node; fromNodeId must not be null, since isBlank is
	 * called on it.
	 */
	String addNode(String fromNodeId) {
		String base = switch (kind) {
			case "dialogue" -> "node";
			case "npc" -> "binding";
			case "shop" -> "item";
			default -> "phase";
		};
		// The id is chosen before the node is built so it can also serve as the shop entry's map
		// key.
		String id = uniqueNodeId(base);
		JsonObject node = new JsonObject();
		node.addProperty(nodeIdKey(), id);
		switch (kind) {
			case "quest" -> {
				putText(node, "displayName", "New Step");
				putText(node, "description", "Describe this step.");
				node.add("objectives", new JsonArray());
				node.add("transitions", new JsonArray());
				node.add("phaseRewards", new JsonArray());
				array(root, "phases").add(node);
			}
			case "dialogue" -> {
				putText(node, "text", "Write this line of dialogue.");
				node.add("choices", new JsonArray());
				array(root, "nodes").add(node);
			}
			case "npc" -> {
				node.addProperty("dialogueId", "chronicle:new_dialogue");
				JsonObject condition = new JsonObject();
				condition.addProperty("condition", "chronicle_engine:always");
				node.add("condition", condition);
				node.addProperty("priority", 0);
				array(root, "bindings").add(node);
			}
			case "shop" -> {
				putText(node, "displayName", "New Item");
				node.addProperty("category", firstCategory());
				// The count taken before adding, so with three entries the new one gets sortOrder
				// 3.
				node.addProperty("sortOrder", nodes().size());
				node.add("costs", defaultItemList("minecraft:emerald", 1));
				node.add("rewards", defaultItemList("minecraft:bread", 1));
				object(root, "entries").add(id, node);
			}
			// No node is added for these kinds and the document is left unchanged and not marked
			// dirty.
			default -> { return ""; }
		}
		if (!fromNodeId.isBlank() && ("quest".equals(kind) || "dialogue".equals(kind))) {
			link(fromNodeId, id);
		}
		dirty = true;
		return id;
	}

	/**
	 * An unknown source node or a blank target ends the call with no change; the target id is not
	 * checked against existing nodes.
	 */
	void link(String fromNodeId, String toNodeId) {
		JsonObject from = node(fromNodeId);
		if (from == null || toNodeId.isBlank()) return;
		if ("quest".equals(kind)) {
			JsonObject transition = new JsonObject();
			transition.addProperty("targetPhaseId", toNodeId);
			transition.add("condition", new JsonObject());
			array(from, "transitions").add(transition);
		} else if ("dialogue".equals(kind)) {
			JsonObject choice = new JsonObject();
			// Choice ids are unique only within this node's choices: choice, then choice_1,
			// choice_2 and so on.
			choice.addProperty("choiceId", uniqueChildId(from, "choices", "choiceId", "choice"));
			putText(choice, "text", "Continue");
			choice.addProperty("nextNodeId", toNodeId);
			choice.add("conditions", new JsonArray());
			choice.add("actions", new JsonArray());
			array(from, "choices").add(choice);
		}
		dirty = true;
	}

	void deleteNode(String id) {
		// A document with one node or none is never cut further, whether or not the id exists.
		if (nodes().size() <= 1) return;
		if ("shop".equals(kind)) {
			JsonObject entries = object(root, "entries");
			String toRemove = null;
			// The entry is found by comparing each value's entryId, not the map key.
			for (String key : entries.keySet()) {
				if (entries.get(key).isJsonObject() && nodeId(entries.getAsJsonObject(key)).equals(id)) {
					toRemove = key;
					break;
				}
			}
			if (toRemove != null) entries.remove(toRemove);
		} else {
			JsonArray array = array(root, "quest".equals(kind) ? "phases" : "dialogue".equals(kind) ? "nodes" : "bindings");
			// Walking backwards keeps indexes of unvisited elements valid after a removal, and
			// every node with the id is removed.
			for (int i = array.size() - 1; i >= 0; i--) {
				if (array.get(i).isJsonObject() && nodeId(array.get(i).getAsJsonObject()).equals(id)) {
					array.remove(i);
				}
			}
		}
		// Clears references to the deleted node: quest transitions to it are removed outright,
		// while dialogue choices keep their text but get a blank nextNodeId, which outgoing then
		// skips.
		for (JsonObject node : nodes()) {
			if ("quest".equals(kind)) {
				removeTargets(array(node, "transitions"), "targetPhaseId", id);
			} else if ("dialogue".equals(kind)) {
				for (JsonObject choice : objects(node, "choices")) {
					if (string(choice, "nextNodeId", "").equals(id)) {
						choice.addProperty("nextNodeId", "");
					}
				}
			}
		}
		// If the start node was deleted, the start is moved to the first remaining node.
		String start = startNodeId();
		if (start.equals(id) && !nodes().isEmpty()) {
			root.addProperty("quest".equals(kind) ? "initialPhaseId" : "startNodeId", nodeId(nodes().get(0)));
		}
		dirty = true;
	}

	/**
	 * Tries base, then base_1, base_2 and so on; with node and node_1 taken it returns node_2.
	 * A shop's entry map keys count as taken too, since a new entry is stored under its id.
	 */
	String uniqueNodeId(String base) {
		Set<String> used = new LinkedHashSet<>();
		for (JsonObject node : nodes()) used.add(nodeId(node));
		if ("shop".equals(kind)) used.addAll(object(root, "entries").keySet());
		int index = 1;
		String id = base;
		while (used.contains(id)) {
			id = base + "_" + index++;
		}
		return id;
	}

	/**
	 * Falls back to "id" for kinds without nodes.
	 */
	private String nodeIdKey() {
		return switch (kind) {
			case "quest" -> "phaseId";
			case "dialogue" -> "nodeId";
			case "npc" -> "bindingId";
			case "shop" -> "entryId";
			default -> "id";
		};
	}

	/**
	 * Uses the first category's id, or "general" when there are no categories or the first lacks
	 * an id.
	 */
	private String firstCategory() {
		List<JsonObject> categories = objects(root, "categories");
		return categories.isEmpty() ? "general" : string(categories.get(0), "categoryId", "general");
	}

	private static JsonArray defaultItemList(String itemId, int count) {
		JsonObject item = new JsonObject();
		item.addProperty("type", "item");
		item.addProperty("itemId", itemId);
		item.addProperty("count", count);
		JsonArray array = new JsonArray();
		array.add(item);
		return array;
	}

	private static void removeTargets(JsonArray array, String key, String id) {
		for (int i = array.size() - 1; i >= 0; i--) {
			if (array.get(i).isJsonObject() && string(array.get(i).getAsJsonObject(), key, "").equals(id)) {
				array.remove(i);
			}
		}
	}

	/**
	 * Same numbering as uniqueNodeId, but scoped to one array of the parent; elements without the
	 * key count "" as taken.
	 */
	private static String uniqueChildId(JsonObject parent, String array, String key, String base) {
		Set<String> used = new LinkedHashSet<>();
		for (JsonObject value : objects(parent, array)) used.add(string(value, key, ""));
		int index = 1;
		String id = base;
		while (used.contains(id)) id = base + "_" + index++;
		return id;
	}

	/**
	 * Accepts a plain string or a message object, preferring value over key;
	 * {"mode":"literal","value":"Hi"} reads as "Hi", and anything else reads as "".
	 */
	static String text(JsonObject object, String key) {
		JsonElement element = object.get(key);
		if (element == null || element.isJsonNull()) return "";
		if (element.isJsonPrimitive()) return element.getAsString();
		if (element.isJsonObject()) {
			JsonObject nested = element.getAsJsonObject();
			if (nested.has("value")) return nested.get("value").getAsString();
			if (nested.has("key")) return nested.get("key").getAsString();
		}
		return "";
	}

	/**
	 * Always stores the message-object form, replacing whatever was under the key, with the mode
	 * chosen by MarkdownText.looksLikeMarkdown and a null value stored as "".
	 */
	static void putText(JsonObject object, String key, String value) {
		JsonObject message = new JsonObject();
		message.addProperty("mode", MarkdownText.looksLikeMarkdown(value) ? "markdown" : "literal");
		message.addProperty("value", value == null ? "" : value);
		object.add(key, message);
	}

	/**
	 * Only primitives count, so numbers and booleans come back as their string form and JsonNull,
	 * arrays and objects give the fallback.
	 */
	static String string(JsonObject object, String key, String fallback) {
		JsonElement element = object.get(key);
		return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
	}

	/**
	 * Any conversion failure, such as a text or array value, returns the fallback instead of
	 * throwing.
	 */
	static int integer(JsonObject object, String key, int fallback) {
		try {
			return object.has(key) ? object.get(key).getAsInt() : fallback;
		} catch (Exception ignored) {
			return fallback;
		}
	}

	static boolean bool(JsonObject object, String key, boolean fallback) {
		try {
			return object.has(key) ? object.get(key).getAsBoolean() : fallback;
		} catch (Exception ignored) {
			return fallback;
		}
	}

	/**
	 * Get-or-create: a missing key or one holding another type is replaced by a new empty array,
	 * dropping the old value, and the returned array is the live one inside the object.
	 */
	static JsonArray array(JsonObject object, String key) {
		if (!object.has(key) || !object.get(key).isJsonArray()) {
			object.add(key, new JsonArray());
		}
		return object.getAsJsonArray(key);
	}

	/**
	 * Same as array, for objects.
	 */
	static JsonObject object(JsonObject object, String key) {
		if (!object.has(key) || !object.get(key).isJsonObject()) {
			object.add(key, new JsonObject());
		}
		return object.getAsJsonObject(key);
	}

	/**
	 * Never adds the key; arrays and object maps are both read, and non-object children are
	 * skipped.
	 */
	static List<JsonObject> objects(JsonObject object, String key) {
		List<JsonObject> values = new ArrayList<>();
		JsonElement element = object.get(key);
		if (element == null) return values;
		if (element.isJsonArray()) {
			for (JsonElement child : element.getAsJsonArray()) {
				if (child.isJsonObject()) values.add(child.getAsJsonObject());
			}
		} else if (element.isJsonObject()) {
			for (JsonElement child : element.getAsJsonObject().asMap().values()) {
				if (child.isJsonObject()) values.add(child.getAsJsonObject());
			}
		}
		return values;
	}

	/**
	 * Backslashes are turned into slashes so "quests\a.json" is still a quest; any unmatched
	 * prefix is treated as a shop.
	 */
	private static String kindFromPath(String path) {
		String normalized = path.replace('\\', '/');
		if (normalized.startsWith("dialogues/")) return "dialogue";
		if (normalized.startsWith("quests/")) return "quest";
		if (normalized.startsWith("npc/")) return "npc";
		if (normalized.startsWith("wallet/")) return "wallet";
		return "shop";
	}

	/**
	 * Newlines become spaces and the result is trimmed; anything over 40 characters is cut to 37
	 * plus "...", 40 in all.
	 */
	private static String singleLine(String value) {
		String clean = value.replace('\n', ' ').trim();
		return clean.length() <= 40 ? clean : clean.substring(0, 37) + "...";
	}
}
