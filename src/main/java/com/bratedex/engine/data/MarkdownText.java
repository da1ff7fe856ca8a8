/*
 * Converts a small Markdown-like syntax into Minecraft chat components. parse normalises line
 * endings, splits the text into lines and passes each line to parseLine. parseLine handles
 * line-start markers (headings, rule, quote, bullet) and hands the rest to parseInline.
 * parseInline scans left to right and recurses into bold, underline, strikethrough, link-label and
 * italic spans. Plain characters wait in a StringBuilder that flush empties before each styled
 * span and at the end. plain renders the same parse as a string, while looksLikeMarkdown is a
 * separate regex check that parse never calls.
 */
package com.bratedex.engine.data;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class MarkdownText {
	private MarkdownText() {
	}

	public static Component parse(String source) {
		// Null becomes empty, and "\r\n" is replaced before lone '\r' so each Windows line ending
		// yields one newline, not two.
		String value = source == null ? "" : source.replace("\r\n", "\n").replace('\r', '\n');
		MutableComponent result = Component.m_237119_();
		// Limit -1 keeps trailing empty strings, so "a\n" splits into ["a", ""] and the trailing
		// newline survives, because separators are inserted only between lines.
		String[] lines = value.split("\n", -1);
		for (int index = 0; index < lines.length; index++) {
			result.m_7220_(parseLine(lines[index]));
			if (index + 1 < lines.length) {
				result.m_7220_(Component.m_237113_("\n"));
			}
		}
		return result;
	}

	public static String plain(String source) {
		return parse(source).getString();
	}

	public static boolean looksLikeMarkdown(String source) {
		if (source == null || source.isBlank()) {
			return false;
		}
		// Any single hit returns true; each regex must match the whole string, and (?s) lets ".*"
		// cross newlines so a marker on any line counts.
		return source.contains("**")
			|| source.contains("~~")
			|| source.contains("__")
			|| source.contains("`")
			|| source.matches("(?s).*\\*[^*\\n]+\\*.*")
			|| source.matches("(?s).*(^|\\n)#{1,3}\\s+.*")
			|| source.matches("(?s).*(^|\\n)[>\\-]\\s+.*")
			|| source.matches("(?s).*(^|\\n)---(?:\\n|$).*")
			|| source.matches("(?s).*\\[[^]]+]\\(https?://[^)]+\\).*");
	}

	private static Component parseLine(String line) {
		// Each heading marker needs its trailing space, so "#x" stays plain text; levels three,
		// two and one are bold white, aqua and gold.
		if (line.startsWith("### ")) {
			return parseInline(line.substring(4)).m_6881_().m_130938_(style -> style.m_131136_(true).m_131140_(ChatFormatting.WHITE));
		}
		if (line.startsWith("## ")) {
			return parseInline(line.substring(3)).m_6881_().m_130938_(style -> style.m_131136_(true).m_131140_(ChatFormatting.AQUA));
		}
		if (line.startsWith("# ")) {
			return parseInline(line.substring(2)).m_6881_().m_130938_(style -> style.m_131136_(true).m_131140_(ChatFormatting.GOLD));
		}
		// Only an exact "---" line becomes a rule; "----" or "--- " falls through to inline
		// parsing.
		if (line.equals("---")) {
			return Component.m_237113_("────────────────").m_130940_(ChatFormatting.DARK_GRAY);
		}
		if (line.startsWith("> ")) {
			MutableComponent quote = Component.m_237113_("▌ ").m_130940_(ChatFormatting.DARK_GRAY);
			quote.m_7220_(parseInline(line.substring(2)).m_6881_().m_130938_(style -> style.m_131155_(true).m_131140_(ChatFormatting.GRAY)));
			return quote;
		}
		if (line.startsWith("- ")) {
			return Component.m_237113_("• ").m_130940_(ChatFormatting.GOLD).m_7220_(parseInline(line.substring(2)));
		}
		return parseInline(line);
	}

	private static MutableComponent parseInline(String text) {
		MutableComponent result = Component.m_237119_();
		StringBuilder literal = new StringBuilder();
		int index = 0;
		while (index < text.length()) {
			// A backslash emits the next character literally, so "\*" prints "*"; a lone backslash
			// at the end is kept as text.
			if (text.charAt(index) == '\\' && index + 1 < text.length()) {
				literal.append(text.charAt(index + 1));
				index += 2;
				continue;
			}
			// Paired markers are tried before single '*', and an opener with no closer falls
			// through and is kept as literal text.
			if (text.startsWith("**", index)) {
				int end = text.indexOf("**", index + 2);
				if (end >= 0) {
					flush(result, literal);
					result.m_7220_(parseInline(text.substring(index + 2, end)).m_130940_(ChatFormatting.BOLD));
					index = end + 2;
					continue;
				}
			}
			if (text.startsWith("__", index)) {
				int end = text.indexOf("__", index + 2);
				if (end >= 0) {
					flush(result, literal);
					result.m_7220_(parseInline(text.substring(index + 2, end)).m_130940_(ChatFormatting.UNDERLINE));
					index = end + 2;
					continue;
				}
			}
			if (text.startsWith("~~", index)) {
				int end = text.indexOf("~~", index + 2);
				if (end >= 0) {
					flush(result, literal);
					result.m_7220_(parseInline(text.substring(index + 2, end)).m_130940_(ChatFormatting.STRIKETHROUGH));
					index = end + 2;
					continue;
				}
			}
			if (text.charAt(index) == '`') {
				// Code spans are not parsed recursively, so markup inside backticks shows as
				// written.
				int end = text.indexOf('`', index + 1);
				if (end >= 0) {
					flush(result, literal);
					result.m_7220_(Component.m_237113_(text.substring(index + 1, end)).m_130938_(style -> style.m_131140_(ChatFormatting.GREEN)));
					index = end + 1;
					continue;
				}
			}
			if (text.charAt(index) == '[') {
				int labelEnd = text.indexOf("](", index + 1);
				int urlEnd = labelEnd < 0 ? -1 : text.indexOf(')', labelEnd + 2);
				if (labelEnd >= 0 && urlEnd >= 0) {
					String url = text.substring(labelEnd + 2, urlEnd);
					if (url.startsWith("https://") || url.startsWith("http://")) {
						flush(result, literal);
						result.m_7220_(parseInline(text.substring(index + 1, labelEnd)).m_130938_(style -> style.m_131140_(ChatFormatting.AQUA).m_131162_(true).m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL, url))));
						index = urlEnd + 1;
						continue;
					}
				}
			}
			if (text.charAt(index) == '*') {
				// For "*a **b** c*", italicEnd skips "**b**" and returns the last '*', so the bold
				// pair nests inside the italic span.
				int end = italicEnd(text, index + 1);
				if (end >= 0) {
					flush(result, literal);
					result.m_7220_(parseInline(text.substring(index + 1, end)).m_130940_(ChatFormatting.ITALIC));
					index = end + 1;
					continue;
				}
			}
			literal.append(text.charAt(index));
			index++;
		}
		flush(result, literal);
		return result;
	}

	// The closing '*' of an italic span; whole "**" pairs inside it are bold and are skipped.
	private static int italicEnd(String text, int from) {
		int index = from;
		while (index < text.length()) {
			// A "**" with no closing pair yields -1, so its first '*' can close the italic.
			int boldEnd = text.startsWith("**", index) ? text.indexOf("**", index + 2) : -1;
			if (boldEnd >= 0) {
				index = boldEnd + 2;
			} else if (text.charAt(index) == '*') {
				return index;
			} else {
				index++;
			}
		}
		return -1;
	}

	private static void flush(MutableComponent target, StringBuilder literal) {
		// An empty buffer is skipped so no empty text components are appended.
		if (!literal.isEmpty()) {
			target.m_7220_(Component.m_237113_(literal.toString()));
			literal.setLength(0);
		}
	}
}
