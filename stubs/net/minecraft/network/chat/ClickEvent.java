// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.ClickEvent; not Mojang's code.
package net.minecraft.network.chat;

public class ClickEvent {
	private final Action action;
	private final String value;

	public ClickEvent(Action action, String value) {
		this.action = action;
		this.value = value;
	}

	public String m_130623_() {
		return value;
	}

	public enum Action {
		OPEN_URL
	}
}
