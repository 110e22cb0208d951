package com.cobblemon.mod.common.pokemon;

import java.util.Set;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): Species.
 */
public record Species(String name, Set<String> labels) {
    public String getName() {
        return name;
    }

    public Set<String> getLabels() {
        return labels;
    }
}
