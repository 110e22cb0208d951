package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): BattlePokemon.
 */
public record BattlePokemon(Pokemon effectedPokemon) {
    public Pokemon getEffectedPokemon() {
        return effectedPokemon;
    }
}
