// Stand-in for Minecraft 1.20.1's net.minecraft.ChatFormatting; not Mojang's code. Written from the
// mod's calls: the colours and formats it names.
package net.minecraft;

public enum ChatFormatting {
	WHITE(0xFFFFFF), AQUA(0x55FFFF), GOLD(0xFFAA00), DARK_GRAY(0x555555), GRAY(0xAAAAAA),
	GREEN(0x55FF55), RED(0xFF5555), BOLD(-1), ITALIC(-1), UNDERLINE(-1), STRIKETHROUGH(-1);

	private final int color;

	ChatFormatting(int color) {
		this.color = color;
	}

	/** The RGB colour, or null for a format. */
	public Integer m_126665_() {
		return color < 0 ? null : color;
	}
}
