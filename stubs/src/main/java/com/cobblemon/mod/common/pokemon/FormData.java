package com.cobblemon.mod.common.pokemon;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): FormData.
 */
public class FormData {
    private final String name;

    public FormData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
