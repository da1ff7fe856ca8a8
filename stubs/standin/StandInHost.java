// The stand-in host: it does the game's and Forge's part for the mod, and is not their code. It
// constructs the mod as Forge would, fires the item registry and command registration events, makes
// one operator player on an integrated server and a client with a GUI size, then performs the
// user's actions (one line each) on the open screen.
package standin;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInHost {
	/** Translations of the loaded mods. */
	public static final Map<String, String> LANGUAGE = new HashMap<>();
	/** Chat messages the player got, oldest first. */
	public static final List<String> CHAT = new ArrayList<>();
	/** Packets on their way, in the order they were sent. */
	public static final ArrayDeque<Runnable> NETWORK = new ArrayDeque<>();
	public static IEventBus modBus;
	public static ServerPlayer player;
	public static Minecraft client;
	public static boolean shiftDown;
	public static List<String> frameText = List.of();
	private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
	private static int mouseX;
	private static int mouseY;

	private StandInHost() {}

	public static void start(Class<?> modClass, int guiWidth, int guiHeight) throws ReflectiveOperationException {
		String modId = modClass.getAnnotation(Mod.class).value();
		try (InputStream lang = modClass.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
			if (lang != null) {
				JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject()
						.entrySet().forEach(entry -> LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
			}
		} catch (IOException exception) {
			throw new IllegalStateException(exception);
		}
		modBus = new StandInEventBus();
		modClass.getConstructor().newInstance();
		modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
		player = new ServerPlayer(4);
		client = new Minecraft(guiWidth, guiHeight);
	}

	public static Screen screen() {
		return client.f_91080_;
	}

	/** Performs one action line (see the README for the actions), delivers the packets it sent and renders a frame. */
	public static void perform(String line) throws IOException, InterruptedException {
		try {
			act(line);
		} finally {
			while (!NETWORK.isEmpty()) NETWORK.poll().run();
			frame();
		}
	}

	private static void act(String line) throws IOException, InterruptedException {
		String[] words = line.trim().split(" ");
		Screen screen = screen();
		if (line.startsWith("/")) {
			try {
				DISPATCHER.execute(line.substring(1), player.m_20203_());
			} catch (CommandSyntaxException exception) {
				CHAT.add(exception.getMessage());
			}
			return;
		}
		switch (words[0]) {
			case "wait" -> {
				for (long waited = 0; waited < Long.parseLong(words[1]); waited += 50) {
					Thread.sleep(50);
					if (screen() != null) screen().m_86600_();
				}
			}
			case "shot" -> ImageIO.write(frame(), "png", new File(line.trim().substring(5)));
			case "type" -> {
				if (screen != null) line.substring(line.indexOf(' ') + 1).chars().forEach(c -> screen.m_5534_((char) c, 0));
			}
			case "key" -> {
				shiftDown = words.length > 2 && words[2].equals("shift");
				if (screen != null) screen.m_7933_(Integer.parseInt(words[1]), 0, shiftDown ? 1 : 0);
				shiftDown = false;
			}
			default -> pointer(screen, words);
		}
	}

	private static void pointer(Screen screen, String[] words) {
		int x = Integer.parseInt(words[1]);
		int y = Integer.parseInt(words[2]);
		int lastX = mouseX;
		int lastY = mouseY;
		mouseX = x;
		mouseY = y;
		if (screen == null) return;
		switch (words[0]) {
			case "click" -> {
				screen.m_6375_(x, y, 0);
				screen.m_6348_(x, y, 0);
			}
			case "press" -> screen.m_6375_(x, y, 0);
			case "drag" -> screen.m_7979_(x, y, 0, x - lastX, y - lastY);
			case "release" -> screen.m_6348_(x, y, 0);
			case "scroll" -> {
				shiftDown = words.length > 4 && words[4].equals("shift");
				screen.m_6050_(x, y, Double.parseDouble(words[3]));
				shiftDown = false;
			}
			default -> throw new IllegalArgumentException("Unknown action: " + String.join(" ", words));
		}
	}

	/**
	 * Renders the open screen over a plain backdrop that stands in for the world; frameText then
	 * holds each text drawn on it.
	 */
	public static BufferedImage frame() {
		BufferedImage image = new BufferedImage(client.guiWidth(), client.guiHeight(), BufferedImage.TYPE_INT_ARGB);
		GuiGraphics graphics = new GuiGraphics(image);
		graphics.m_280509_(0, 0, image.getWidth(), image.getHeight(), 0xFF3C4A3A);
		if (screen() != null) screen().m_88315_(graphics, mouseX, mouseY, 0F);
		frameText = graphics.drawnText();
		return image;
	}
}
