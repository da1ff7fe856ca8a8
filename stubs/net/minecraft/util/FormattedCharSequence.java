// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence; not Mojang's code. The
// styled characters of one line.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * A class holding text and per-char styles here, where the game's is an interface that feeds
 * characters to a sink.
 */
public final class FormattedCharSequence {
	private final List<Style> styles;
	private final StringBuilder text;

	public FormattedCharSequence(StringBuilder text, List<Style> styles) {
		this.text = text;
		this.styles = styles;
	}

	public static FormattedCharSequence of(FormattedText source) {
		StringBuilder text = new StringBuilder();
		List<Style> styles = new ArrayList<>();
		source.m_7451_((style, part) -> {
			part.codePoints().forEach(codePoint -> {
				text.appendCodePoint(codePoint);
				while (styles.size() < text.length()) styles.add(style);
			});
			return Optional.empty();
		}, Style.f_131099_);
		return new FormattedCharSequence(text, styles);
	}

	public String text() {
		return text.toString();
	}

	public Style styleAt(int index) {
		return styles.get(index);
	}
}
