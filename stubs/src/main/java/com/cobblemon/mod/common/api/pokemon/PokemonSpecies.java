package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): PokemonSpecies: the species the host has loaded.
 */
public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    /**
     * The list starts empty and nothing here loads species, unlike Cobblemon, which fills it from
     * its species data.
     */
    private final List<Species> implemented = new CopyOnWriteArrayList<>();

    private PokemonSpecies() {
    }

    public Species getByName(String name) {
        return implemented.stream().filter(s -> s.getName().toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT)))
                .findFirst().orElse(null);
    }

    public List<Species> getImplemented() {
        return implemented;
    }
}
