// Stand-in for Brigadier's com.mojang.brigadier.StringReader; not Mojang's code.
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int value) {
		cursor = value;
	}

	public int getTotalLength() {
		return string.length();
	}
}
