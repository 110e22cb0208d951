package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Registry, a map from identifiers to entries.
 */
public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    /** getOrEmpty */
    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

    /** register */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // Registration never closes here, unlike the game, whose registries refuse new entries
        // once frozen.
        if (registry.entries.putIfAbsent(id, entry) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        return entry;
    }

    String idOf(T entry) {
        return entries.entrySet().stream().filter(e -> e.getValue() == entry).map(e -> e.getKey().toString())
                .findFirst().orElse("[unregistered]");
    }
}
