// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher; not Mojang's code. Walks the
// registered tree token by token and runs the command of the node the input ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new HashMap<>();
		List<ArgumentBuilder<S, ?>> candidates = roots;
		ArgumentBuilder<S, ?> node = null;
		while (true) {
			ArgumentBuilder<S, ?> matched = null;
			// The first candidate that parses wins and later siblings are never tried; Brigadier
			// parses every usable child and keeps the best result.
			for (ArgumentBuilder<S, ?> candidate : candidates) {
				int start = reader.getCursor();
				if (candidate.canUse(source) && candidate.parse(reader, arguments)) {
					matched = candidate;
					break;
				}
				reader.setCursor(start);
			}
			if (matched == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
			node = matched;
			if (reader.getRemaining().isEmpty()) break;
			reader.setCursor(reader.getCursor() + 1);
			candidates = node.children();
		}
		if (node.command() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		return node.command().run(new CommandContext<>(source, arguments));
	}
}
