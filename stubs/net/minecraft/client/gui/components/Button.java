// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button; not Mojang's code. A
// click inside an active button calls its handler.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder m_253074_(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	@Override
	public void m_5716_(double mouseX, double mouseY) {
		onPress.onPress(this);
	}

	@Override
	protected void renderContents(GuiGraphics graphics, Font font) {
		graphics.m_280588_(f_93620_ + 1, f_93621_, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_);
		// Text wider than the button is clipped at its edges here; the game's buttons scroll such
		// text.
		graphics.m_280653_(font, m_6035_(), f_93620_ + f_93618_ / 2, f_93621_ + (f_93619_ - 8) / 2,
				f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
		graphics.m_280618_();
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder m_252987_(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button m_253136_() {
			return new Button(x, y, width, height, message, onPress);
		}
	}
}
