// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.FormattedText; not Mojang's code.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
	/** Visits each piece of text with its style, stopping at the first non-empty result. */
	<T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style style);

	/** The text of every piece, in order. */
	default String getString() {
		StringBuilder builder = new StringBuilder();
		m_7451_((style, text) -> {
			builder.append(text);
			return Optional.empty();
		}, Style.f_131099_);
		return builder.toString();
	}

	interface StyledContentConsumer<T> {
		Optional<T> m_7164_(Style style, String text);
	}
}
