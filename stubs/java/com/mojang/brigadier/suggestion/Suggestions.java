// Stand-in for Brigadier (com.mojang.brigadier): completion suggestions sorted by text, without duplicates.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(Collection<Suggestion> suggestions) {
        // Sorted case-sensitively, keeping the first of each text, while Brigadier sorts ignoring
        // case.
        Map<String, Suggestion> byText = new TreeMap<>();
        for (Suggestion suggestion : suggestions) byText.putIfAbsent(suggestion.getText(), suggestion);
        this.list = List.copyOf(byText.values());
    }

    public List<Suggestion> getList() { return list; }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }
}
