// The stand-in host's launcher; not Minecraft's or Forge's code. Arguments: the mod class, then
// optionally the GUI width and height (default 960 540). Reads one action a line from standard
// input, renders a frame after each, and prints the chat messages the player got and which screen
// is open.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class StandInLauncher {
	private StandInLauncher() {}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int width = args.length > 2 ? Integer.parseInt(args[1]) : 960;
		int height = args.length > 2 ? Integer.parseInt(args[2]) : 540;
		StandInHost.start(Class.forName(args[0]), width, height);
		System.out.println("started " + args[0] + " at " + width + "x" + height);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = input.readLine()) != null) {
			if (line.isBlank() || line.startsWith("#")) continue;
			System.out.println("> " + line);
			try {
				StandInHost.perform(line);
			} catch (RuntimeException | IOException exception) {
				System.out.println("error: " + exception);
			}
			StandInHost.CHAT.forEach(message -> System.out.println("chat: " + message));
			StandInHost.CHAT.clear();
			System.out.println("screen: " + (StandInHost.screen() == null ? "none" : StandInHost.screen().getClass().getSimpleName()));
		}
	}
}
