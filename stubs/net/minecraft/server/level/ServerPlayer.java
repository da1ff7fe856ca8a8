// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer; not Mojang's code. The
// one player of the stand-in host's integrated server; its messages go to the host's chat.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

import standin.StandInHost;

public class ServerPlayer {
	private final UUID uuid = UUID.randomUUID();
	private final int permissionLevel;

	public ServerPlayer(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public UUID m_20148_() {
		return uuid;
	}

	public boolean m_20310_(int level) {
		return permissionLevel >= level;
	}

	public void m_213846_(Component message) {
		StandInHost.CHAT.add(message.getString());
	}

	public CommandSourceStack m_20203_() {
		return new CommandSourceStack(this, permissionLevel);
	}
}
