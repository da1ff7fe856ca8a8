// Stand-in for Minecraft 1.20.1's client, net.minecraft.client.Minecraft; not Mojang's code. Holds
// the open screen, the font and the GUI size.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
	private static Minecraft instance;

	public final Font f_91062_ = new Font();
	public Screen f_91080_;
	private final int guiWidth;
	private final int guiHeight;

	public Minecraft(int guiWidth, int guiHeight) {
		this.guiWidth = guiWidth;
		this.guiHeight = guiHeight;
		instance = this;
	}

	public static Minecraft m_91087_() {
		return instance;
	}

	/** Shows a screen (null shows none): the old one is removed, the new one initialised at the GUI size. */
	public void m_91152_(Screen screen) {
		if (f_91080_ != null) f_91080_.m_7861_();
		f_91080_ = screen;
		if (screen != null) screen.m_6575_(this, guiWidth, guiHeight);
	}

	public int guiWidth() {
		return guiWidth;
	}

	public int guiHeight() {
		return guiHeight;
	}
}
