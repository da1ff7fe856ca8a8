// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget; not Mojang's
// code. A box on the screen that takes clicks inside it while active and visible.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
	public int f_93620_;
	public int f_93621_;
	public int f_93618_;
	public int f_93619_;
	public boolean f_93623_ = true;
	public boolean f_93624_ = true;
	private Component message;
	private Tooltip tooltip;
	private boolean focused;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.f_93620_ = x;
		this.f_93621_ = y;
		this.f_93618_ = width;
		this.f_93619_ = height;
		this.message = message;
	}

	public Component m_6035_() {
		return message;
	}

	/**
	 * The tooltip is only stored; the game shows it while the widget is hovered, and this stub
	 * never draws it.
	 */
	public void m_257544_(Tooltip value) {
		tooltip = value;
	}

	@Override
	public boolean m_5953_(double mouseX, double mouseY) {
		// Active (f_93623_) is not checked here, so an inactive widget still counts as under the
		// mouse; the game requires it to be active too.
		return f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_
				&& mouseY < f_93621_ + f_93619_;
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (!f_93623_ || button != 0 || !m_5953_(mouseX, mouseY)) return false;
		// No click sound plays here, unlike the game.
		m_5716_(mouseX, mouseY);
		return true;
	}

	/** onClick */
	public void m_5716_(double mouseX, double mouseY) {}

	@Override
	public void m_93692_(boolean value) {
		focused = value;
	}

	@Override
	public boolean m_93696_() {
		return focused;
	}

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		if (!f_93624_) return;
		boolean hovered = m_5953_(mouseX, mouseY);
		int border = m_93696_() ? 0xFFFFFFFF : hovered && f_93623_ ? 0xFFA0A0A0 : 0xFF505050;
		graphics.m_280509_(f_93620_, f_93621_, f_93620_ + f_93618_, f_93621_ + f_93619_, border);
		graphics.m_280509_(f_93620_ + 1, f_93621_ + 1, f_93620_ + f_93618_ - 1, f_93621_ + f_93619_ - 1,
				f_93623_ ? 0xFF2A2A2A : 0xFF141414);
		renderContents(graphics, net.minecraft.client.Minecraft.m_91087_().f_91062_);
	}

	protected abstract void renderContents(GuiGraphics graphics, Font font);
}
