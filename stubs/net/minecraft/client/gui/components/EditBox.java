// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox; not Mojang's code. A
// one-line text field: while focused, typed characters are added at the end and Backspace (259)
// removes the last one; every change calls the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void m_94199_(int length) {
		maxLength = length;
		if (value.length() > length) change(value.substring(0, length));
	}

	public void m_94144_(String text) {
		change(text.length() > maxLength ? text.substring(0, maxLength) : text);
	}

	public void m_94151_(Consumer<String> listener) {
		responder = listener;
	}

	@Override
	public boolean m_5534_(char character, int modifiers) {
		if (!m_93696_() || character < ' ' || value.length() >= maxLength) return false;
		// Characters are always appended at the end; the game's box inserts at its cursor and
		// keeps a selection.
		change(value + character);
		return true;
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (!m_93696_() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
		if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
		return true;
	}

	private void change(String text) {
		value = text;
		if (responder != null) responder.accept(text);
	}

	@Override
	protected void renderContents(GuiGraphics graphics, Font font) {
		graphics.m_280588_(f_93620_ + 2, f_93621_, f_93620_ + f_93618_ - 2, f_93621_ + f_93619_);
		graphics.m_280056_(font, value + (m_93696_() ? "_" : ""), f_93620_ + 4, f_93621_ + (f_93619_ - 8) / 2,
				0xFFE0E0E0, true);
		graphics.m_280618_();
	}
}
