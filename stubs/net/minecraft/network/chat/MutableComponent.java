// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent; not Mojang's code.
// Literal or translatable contents, a style and siblings that inherit it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

import standin.StandInHost;

public class MutableComponent implements Component {
	private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");

	private final String key;
	private final String text;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.f_131099_;

	MutableComponent(String key, String text, Object[] args) {
		this.key = key;
		this.text = text;
		this.args = args;
	}

	String key() {
		return key;
	}

	String text() {
		return text;
	}

	Object[] args() {
		return args;
	}

	@Override
	public Style m_7383_() {
		return style;
	}

	@Override
	public List<Component> m_7360_() {
		return siblings;
	}

	@Override
	public MutableComponent m_6881_() {
		MutableComponent copy = new MutableComponent(key, text, args);
		copy.siblings.addAll(siblings);
		copy.style = style;
		return copy;
	}

	public MutableComponent m_7220_(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public MutableComponent m_6270_(Style value) {
		style = value;
		return this;
	}

	public MutableComponent m_130938_(UnaryOperator<Style> change) {
		style = change.apply(style);
		return this;
	}

	public MutableComponent m_130940_(ChatFormatting formatting) {
		style = style.m_131157_(formatting);
		return this;
	}

	@Override
	public <T> Optional<T> m_7451_(StyledContentConsumer<T> consumer, Style parent) {
		Style own = style.m_131146_(parent);
		Optional<T> result = key == null ? consumer.m_7164_(own, text) : visitTranslation(consumer, own);
		if (result.isPresent()) return result;
		for (Component sibling : siblings) {
			result = sibling.m_7451_(consumer, own);
			if (result.isPresent()) return result;
		}
		return Optional.empty();
	}

	/** A key with no translation shows as itself; %s and %1$s take the arguments in turn or by number. */
	private <T> Optional<T> visitTranslation(StyledContentConsumer<T> consumer, Style own) {
		String format = StandInHost.LANGUAGE.getOrDefault(key, key);
		Matcher matcher = ARGUMENT.matcher(format);
		int position = 0;
		int next = 0;
		while (matcher.find()) {
			Optional<T> result = consumer.m_7164_(own, format.substring(position, matcher.start()));
			if (result.isPresent()) return result;
			// An argument number past the end gives an empty string here, where the game shows the
			// whole unformatted translation instead; "%%" also stays as two characters, where the
			// game turns it into one "%".
			int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
			Object arg = index < args.length ? args[index] : "";
			result = arg instanceof Component component ? component.m_7451_(consumer, own)
					: consumer.m_7164_(own, String.valueOf(arg));
			if (result.isPresent()) return result;
			position = matcher.end();
		}
		return consumer.m_7164_(own, format.substring(position));
	}
}
