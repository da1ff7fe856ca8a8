// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf; not Mojang's code. Wraps a
// netty buffer; strings are a VarInt byte length and UTF-8, components their JSON form.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;

public class FriendlyByteBuf {
	private final ByteBuf buffer;

	public FriendlyByteBuf(ByteBuf buffer) {
		this.buffer = buffer;
	}

	public FriendlyByteBuf writeBoolean(boolean value) {
		buffer.writeBoolean(value);
		return this;
	}

	public boolean readBoolean() {
		return buffer.readBoolean();
	}

	public FriendlyByteBuf writeLong(long value) {
		buffer.writeLong(value);
		return this;
	}

	public long readLong() {
		return buffer.readLong();
	}

	public FriendlyByteBuf m_130130_(int value) {
		while ((value & ~0x7F) != 0) {
			buffer.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		buffer.writeByte(value);
		return this;
	}

	public int m_130242_() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new RuntimeException("VarInt too big");
			byte part = buffer.readByte();
			value |= (part & 0x7F) << shift;
			if ((part & 0x80) == 0) return value;
		}
	}

	public FriendlyByteBuf m_130070_(String value) {
		return m_130072_(value, 32767);
	}

	public FriendlyByteBuf m_130072_(String value, int maxLength) {
		// Too-long strings throw IllegalArgumentException here, where the game throws Netty's
		// EncoderException; the game also rejects UTF-8 output over three bytes per allowed
		// character, which this stub does not check.
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		m_130130_(bytes.length);
		buffer.writeBytes(bytes);
		return this;
	}

	public String m_130277_() {
		return m_130136_(32767);
	}

	public String m_130136_(int maxLength) {
		int length = m_130242_();
		// The game throws Netty's DecoderException for these read checks.
		if (length > maxLength * 3 || length < 0) {
			throw new IllegalArgumentException("The received encoded string buffer length is not valid: " + length);
		}
		byte[] bytes = new byte[length];
		buffer.readBytes(bytes);
		String value = new String(bytes, StandardCharsets.UTF_8);
		if (value.length() > maxLength) throw new IllegalArgumentException("The received string is too long: " + value.length());
		return value;
	}

	public FriendlyByteBuf m_130083_(Component component) {
		return m_130072_(Component.Serializer.m_130703_(component), 262144);
	}

	public Component m_130238_() {
		return Component.Serializer.m_130701_(m_130136_(262144));
	}
}
