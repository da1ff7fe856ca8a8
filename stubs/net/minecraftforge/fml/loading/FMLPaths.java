// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths; not Forge's code. The game
// directory is the working directory unless the system property standin.gameDir names another.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
	GAMEDIR, CONFIGDIR;

	public Path get() {
		Path game = Path.of(System.getProperty("standin.gameDir", System.getProperty("user.dir")));
		return this == GAMEDIR ? game : game.resolve("config");
	}
}
