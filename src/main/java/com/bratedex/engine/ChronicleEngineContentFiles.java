/*
 * Serves the editor's JSON content files on the server. index lists each kind's folder and reads
 * an id and a title from each file with readObject. request, save and delete take one relative
 * path from a client packet and confine it to the content root through resolve. Once the player
 * check passes they answer with a status packet, and save and delete follow a success with a fresh
 * index. The dialogue code reads the same files through jsonFiles, readObject and string.
 */
package com.bratedex.engine;

import com.bratedex.engine.network.ChronicleEngineNetwork;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/** The editor's content files under config/chronicle_engine/, one JSON file each. */
public final class ChronicleEngineContentFiles {
	/** Each kind with its folder and the key that holds its id, in the editor's tab order. */
	private static final String[][] KINDS = {
		{"quest", "quests", "id"}, {"dialogue", "dialogues", "id"}, {"npc", "npc", "entityType"},
		{"shop", "shops", "shopId"}, {"wallet", "wallet", "currencyId"}};

	private ChronicleEngineContentFiles() {}

	static Path root() {
		return FMLPaths.CONFIGDIR.get().resolve("chronicle_engine");
	}

	static int openEditor(ServerPlayer player) {
		ChronicleEngineNetwork.sendTo(player, index());
		return 1;
	}

	/**
	 * Each row's path is "folder/name", the same relative form that request, save and delete later
	 * resolve against root(). The title comes from displayName through text(). When it is blank,
	 * the name loses its five-character ".json" suffix, so quests/intro.json with no displayName
	 * lists as "intro". The id is read under the kind's own key, so an npc file lists by its
	 * entityType.
	 */
	static ChronicleEngineNetwork.OpenEditorPacket index() {
		List<ChronicleEngineNetwork.EditorFileLine> files = new ArrayList<>();
		for (String[] kind : KINDS) {
			for (Path file : jsonFiles(kind[1])) {
				String name = file.getFileName().toString();
				JsonObject root = readObject(file);
				String title = text(root.get("displayName"));
				files.add(new ChronicleEngineNetwork.EditorFileLine(kind[0], kind[1] + "/" + name,
					string(root.get(kind[2])), title.isBlank() ? name.substring(0, name.length() - 5) : title));
			}
		}
		return new ChronicleEngineNetwork.OpenEditorPacket(files);
	}

	/** The JSON files of one content folder in name order; none when the folder does not exist yet. */
	static List<Path> jsonFiles(String folder) {
		// Files.list does not recurse, so files in subfolders never appear. Any IOException, a
		// missing folder included, gives the empty list.
		try (Stream<Path> listing = Files.list(root().resolve(folder))) {
			return listing.filter(path -> path.toString().endsWith(".json")).sorted().toList();
		} catch (IOException missingFolder) {
			return List.of();
		}
	}

	public static void request(ServerPlayer player, String path) {
		// When player.m_20310_(2) is false the call returns with no status at all; save and delete
		// repeat the same check.
		if (!player.m_20310_(2)) return;
		try {
			String content = Files.readString(resolve(path), StandardCharsets.UTF_8);
			// The status goes first, so a document the client cannot open keeps its failure status.
			status(player, true, Component.m_237110_("message.chronicle_engine.editor.loaded", path));
			ChronicleEngineNetwork.sendTo(player, new ChronicleEngineNetwork.EditorDocumentPacket(path, content));
		} catch (IOException | RuntimeException exception) {
			status(player, false, Component.m_237110_("message.chronicle_engine.editor.load_failed", path, reason(exception)));
		}
	}

	public static void save(ServerPlayer player, String path, String content) {
		if (!player.m_20310_(2)) return;
		try {
			Path file = resolve(path);
			// This creates the kind folder on the first save into it, for example the first file
			// written under shops/ before that folder exists.
			Files.createDirectories(file.getParent());
			Files.writeString(file, content, StandardCharsets.UTF_8);
			status(player, true, Component.m_237110_("message.chronicle_engine.editor.saved", path));
			ChronicleEngineNetwork.sendTo(player, index());
		} catch (IOException | RuntimeException exception) {
			status(player, false, Component.m_237110_("message.chronicle_engine.editor.save_failed", path, reason(exception)));
		}
	}

	public static void delete(ServerPlayer player, String path) {
		if (!player.m_20310_(2)) return;
		try {
			// A missing file or a non-empty folder makes Files.delete throw, and that ends in
			// delete_failed.
			Files.delete(resolve(path));
			status(player, true, Component.m_237110_("message.chronicle_engine.editor.deleted", path));
			ChronicleEngineNetwork.sendTo(player, index());
		} catch (IOException | RuntimeException exception) {
			status(player, false, Component.m_237110_("message.chronicle_engine.editor.delete_failed", path, reason(exception)));
		}
	}

	/** Only files inside the content folder are served. */
	private static Path resolve(String path) {
		Path root = root().toAbsolutePath().normalize();
		// Normalizing before the check folds away ".." segments. "quests/../x.json" becomes
		// root/x.json and passes, while "../x.json" leaves the root and is refused, as is an
		// absolute path outside it. Equality with the root is refused so that "." cannot name the
		// content folder itself.
		Path file = root.resolve(path).normalize();
		if (!file.startsWith(root) || file.equals(root)) {
			throw new IllegalArgumentException("outside the content folder");
		}
		return file;
	}

	/** A file that is not a JSON object lists with no id and its file name. */
	static JsonObject readObject(Path file) {
		try {
			JsonElement element = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
			// Gson's parse errors are RuntimeExceptions, so broken JSON lands in the catch and
			// gives an empty object, just as an unreadable file does.
			return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
		} catch (IOException | RuntimeException exception) {
			return new JsonObject();
		}
	}

	static String string(JsonElement element) {
		// Numbers and booleans come back in text form, so 5 becomes "5". Missing values, JSON
		// null, arrays and objects give "".
		return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
	}

	/** A plain string, or a message object's value, else its key. */
	static String text(JsonElement element) {
		if (element == null || !element.isJsonObject()) return string(element);
		JsonObject message = element.getAsJsonObject();
		return string(message.has("value") ? message.get("value") : message.get("key"));
	}

	private static String reason(Exception exception) {
		return exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
	}

	private static void status(ServerPlayer player, boolean success, Component message) {
		ChronicleEngineNetwork.sendTo(player, new ChronicleEngineNetwork.EditorStatusPacket(success, message));
	}
}
