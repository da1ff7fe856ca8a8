// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font; not Mojang's code. Every character
// is 6 px wide (7 when bold) and a line 9 px high; wrapping breaks at spaces where it can and at
// line breaks.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public int m_92895_(String text) {
		return text.codePointCount(0, text.length()) * 6;
	}

	public int m_92724_(FormattedCharSequence line) {
		int width = 0;
		for (int i = 0; i < line.text().length(); i++) width += advance(line.styleAt(i));
		return width;
	}

	static int advance(Style style) {
		return style.m_131154_() ? 7 : 6;
	}

	public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
		FormattedCharSequence all = FormattedCharSequence.of(text);
		String chars = all.text();
		List<FormattedCharSequence> lines = new ArrayList<>();
		int start = 0;
		while (start <= chars.length()) {
			int width = 0;
			int end = start;
			int lastSpace = -1;
			while (end < chars.length() && chars.charAt(end) != '\n') {
				int next = width + advance(all.styleAt(end));
				if (next > maxWidth && end > start) break;
				if (chars.charAt(end) == ' ') lastSpace = end;
				width = next;
				end++;
			}
			if (end < chars.length() && chars.charAt(end) != '\n' && lastSpace > start) {
				end = lastSpace;
			}
			lines.add(slice(all, start, end));
			if (end >= chars.length()) break;
			// The break character (a space or a line break) is dropped.
			start = chars.charAt(end) == ' ' || chars.charAt(end) == '\n' ? end + 1 : end;
		}
		return lines;
	}

	private static FormattedCharSequence slice(FormattedCharSequence all, int start, int end) {
		List<Style> styles = new ArrayList<>();
		for (int i = start; i < end; i++) styles.add(all.styleAt(i));
		return new FormattedCharSequence(new StringBuilder(all.text().substring(start, end)), styles);
	}
}
