// Stand-in for Brigadier (com.mojang.brigadier): a node of the command tree; a plain one is the root.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public CommandNode<S> getRedirect() { return redirect; }
    public boolean canUse(S source) { return requirement.test(source); }
    public List<CommandNode<S>> getChildren() { return children; }
    /**
     * Unlike Brigadier, a child whose name is already present is appended, not merged into the
     * existing node.
     */
    public void addChild(CommandNode<S> node) { children.add(node); }
}
