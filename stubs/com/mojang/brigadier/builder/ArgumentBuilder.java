// Stand-in for Brigadier's com.mojang.brigadier.builder.ArgumentBuilder; not Mojang's code. A node
// of the command tree: its children, its requirement and its command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;

	protected abstract T getThis();

	public T then(ArgumentBuilder<S, ?> child) {
		children.add(child);
		return getThis();
	}

	public T executes(Command<S> value) {
		command = value;
		return getThis();
	}

	public T requires(Predicate<S> value) {
		requirement = value;
		return getThis();
	}

	public List<ArgumentBuilder<S, ?>> children() {
		return children;
	}

	public Command<S> command() {
		return command;
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	/** Reads this node's part of the input; false when it does not match. */
	public abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;
}
