package standin;

import com.bratedex.engine.ChronicleEngineMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Drives the mod in the stand-in host as the launcher does, in a fresh game directory per test. */
public final class StandInTesting {
	private static Path config;

	private StandInTesting() {}

	public static void begin(Path gameDir) throws Exception {
		if (StandInHost.client == null) StandInHost.start(ChronicleEngineMod.class, 960, 540);
		System.setProperty("standin.gameDir", gameDir.toString());
		config = gameDir.resolve("config/chronicle_engine");
		StandInHost.client.m_91152_(null);
		StandInHost.CHAT.clear();
	}

	public static void run(String... lines) throws Exception {
		for (String line : lines) StandInHost.perform(line);
	}

	/** Every text on the last frame, one draw a line. */
	public static String shown() {
		return String.join("\n", StandInHost.frameText);
	}

	public static Path file(String relative) {
		return config.resolve(relative);
	}

	public static void write(String relative, String content) throws IOException {
		Files.createDirectories(file(relative).getParent());
		Files.writeString(file(relative), content);
	}

	public static JsonObject read(String relative) throws IOException {
		return JsonParser.parseString(Files.readString(file(relative))).getAsJsonObject();
	}
}
