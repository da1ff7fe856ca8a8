// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style; not Mojang's code. An immutable
// style: colour, bold, italic, underlined, strikethrough and click event, each unset (null) or set.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
	public static final Style f_131099_ = new Style(null, null, null, null, null, null);

	private final Integer color;
	private final Boolean bold;
	private final Boolean italic;
	private final Boolean underlined;
	private final Boolean strikethrough;
	private final ClickEvent clickEvent;

	private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
			ClickEvent clickEvent) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.clickEvent = clickEvent;
	}

	public Style m_131136_(Boolean value) {
		return new Style(color, value, italic, underlined, strikethrough, clickEvent);
	}

	public Style m_131155_(Boolean value) {
		return new Style(color, bold, value, underlined, strikethrough, clickEvent);
	}

	public Style m_131162_(Boolean value) {
		return new Style(color, bold, italic, value, strikethrough, clickEvent);
	}

	public Style m_178522_(Boolean value) {
		return new Style(color, bold, italic, underlined, value, clickEvent);
	}

	public Style m_131140_(ChatFormatting formatting) {
		return new Style(formatting.m_126665_(), bold, italic, underlined, strikethrough, clickEvent);
	}

	public Style m_178520_(int rgb) {
		return new Style(rgb, bold, italic, underlined, strikethrough, clickEvent);
	}

	public Style m_131142_(ClickEvent value) {
		return new Style(color, bold, italic, underlined, strikethrough, value);
	}

	/** applyFormat: a colour sets the colour, a format turns that format on. */
	public Style m_131157_(ChatFormatting formatting) {
		return switch (formatting) {
			case BOLD -> m_131136_(true);
			case ITALIC -> m_131155_(true);
			case UNDERLINE -> m_131162_(true);
			case STRIKETHROUGH -> m_178522_(true);
			default -> m_131140_(formatting);
		};
	}

	/** applyTo: what this style leaves unset is taken from the parent. */
	public Style m_131146_(Style parent) {
		return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
				italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
				strikethrough != null ? strikethrough : parent.strikethrough,
				clickEvent != null ? clickEvent : parent.clickEvent);
	}

	/** The RGB colour, or null when unset. */
	public Integer m_131135_() {
		// A plain Integer here; the game returns a TextColor.
		return color;
	}

	public boolean m_131154_() {
		return Boolean.TRUE.equals(bold);
	}

	public boolean m_131161_() {
		return Boolean.TRUE.equals(italic);
	}

	public boolean m_131171_() {
		return Boolean.TRUE.equals(underlined);
	}

	public boolean m_131168_() {
		return Boolean.TRUE.equals(strikethrough);
	}

	public ClickEvent m_131182_() {
		return clickEvent;
	}
}
