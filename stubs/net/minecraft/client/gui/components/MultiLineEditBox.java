// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.MultiLineEditBox; not
// Mojang's code. Like EditBox, with Enter (257) typing a line break and the text wrapped to the box.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

public class MultiLineEditBox extends AbstractWidget {
	private final Font font;
	private final Component placeholder;
	private String value = "";
	private int characterLimit = Integer.MAX_VALUE;
	private Consumer<String> valueListener;
	private int ticks;

	public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
		super(x, y, width, height, message);
		this.font = font;
		this.placeholder = placeholder;
	}

	/**
	 * A negative limit is accepted here; the game's text field rejects it with an
	 * IllegalArgumentException.
	 */
	public void m_239313_(int limit) {
		characterLimit = limit;
	}

	public void m_240159_(String text) {
		change(text.length() > characterLimit ? text.substring(0, characterLimit) : text);
	}

	public String m_239249_() {
		return value;
	}

	public void m_239273_(Consumer<String> listener) {
		valueListener = listener;
	}

	public void m_239213_() {
		ticks++;
	}

	@Override
	public boolean m_5534_(char character, int modifiers) {
		if (!m_93696_() || character < ' ') return false;
		type(String.valueOf(character));
		return true;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (!m_93696_()) return false;
		if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
			type("\n");
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
			if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
			return true;
		}
		return false;
	}

	private void type(String text) {
		// Text is always appended at the end, with no cursor position; the game inserts at the
		// cursor.
		if (value.length() + text.length() <= characterLimit) change(value + text);
	}

	private void change(String text) {
		value = text;
		if (valueListener != null) valueListener.accept(text);
	}

	@Override
	protected void renderContents(GuiGraphics graphics, Font font) {
		graphics.m_280588_(f_93620_ + 2, f_93621_ + 2, f_93620_ + f_93618_ - 2, f_93621_ + f_93619_ - 2);
		boolean cursor = m_93696_() && ticks / 6 % 2 == 0;
		Component text = value.isEmpty() && !m_93696_() ? placeholder : Component.m_237113_(value + (cursor ? "_" : ""));
		List<FormattedCharSequence> lines = this.font.m_92923_(text, f_93618_ - 8);
		// The last lines are kept in view, where typing goes on.
		int visible = Math.max(1, (f_93619_ - 8) / 9);
		int first = Math.max(0, lines.size() - visible);
		for (int i = first; i < lines.size(); i++) {
			graphics.m_280649_(font, lines.get(i), f_93620_ + 4, f_93621_ + 4 + (i - first) * 9,
					value.isEmpty() ? 0xFF808080 : 0xFFE0E0E0, false);
		}
		graphics.m_280618_();
	}
}
