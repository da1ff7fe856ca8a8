// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen; not Mojang's code. Holds
// the widgets, routes mouse and keys to them, and closes on Escape.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

import standin.StandInHost;

public abstract class Screen implements GuiEventListener {
	protected final Component f_96539_;
	protected Minecraft f_96541_;
	public int f_96543_;
	public int f_96544_;
	protected Font f_96547_;
	private final List<AbstractWidget> children = new ArrayList<>();
	private GuiEventListener focused;
	private boolean dragging;

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	/** Called when the game shows the screen, and again on a resize. */
	public final void m_6575_(Minecraft minecraft, int width, int height) {
		this.f_96541_ = minecraft;
		this.f_96547_ = minecraft.f_91062_;
		this.f_96543_ = width;
		this.f_96544_ = height;
		m_169413_();
		m_7856_();
	}

	protected void m_7856_() {}

	public void m_86600_() {}

	public void m_7861_() {}

	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : List.copyOf(children)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	protected void m_169413_() {
		children.clear();
	}

	protected <T extends AbstractWidget> T m_142416_(T widget) {
		children.add(widget);
		return widget;
	}

	public List<? extends GuiEventListener> m_6702_() {
		return children;
	}

	public void m_7522_(GuiEventListener listener) {
		if (focused != null) focused.m_93692_(false);
		focused = listener;
		if (listener != null) listener.m_93692_(true);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		for (GuiEventListener child : List.copyOf(children)) {
			if (child.m_6375_(mouseX, mouseY, button)) {
				m_7522_(child);
				dragging = button == 0;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		dragging = false;
		GuiEventListener child = childAt(mouseX, mouseY);
		return child != null && child.m_6348_(mouseX, mouseY, button);
	}

	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		GuiEventListener child = childAt(mouseX, mouseY);
		return child != null && child.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// Only Escape is handled by the screen itself; the game's screen also moves focus with Tab
		// and the arrow keys before passing keys to the focused child.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE && m_6913_()) {
			m_7379_();
			return true;
		}
		return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_5534_(char character, int modifiers) {
		return focused != null && focused.m_5534_(character, modifiers);
	}

	private GuiEventListener childAt(double mouseX, double mouseY) {
		for (GuiEventListener child : children) {
			if (child.m_5953_(mouseX, mouseY)) return child;
		}
		return null;
	}

	public boolean m_6913_() {
		return true;
	}

	public void m_7379_() {
		f_96541_.m_91152_(null);
	}

	public boolean m_7043_() {
		return true;
	}

	public static boolean m_96638_() {
		// Reads a flag set on StandInHost, not the keyboard state the game polls.
		return StandInHost.shiftDown;
	}

	@Override
	public void m_93692_(boolean value) {}

	@Override
	public boolean m_93696_() {
		return false;
	}
}
