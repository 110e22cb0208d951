package com.cobblemon.mod.common.pokemon;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): FormData.
 */
public record FormData(String name) {
    public String getName() {
        return name;
    }
}
