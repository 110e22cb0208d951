package com.cobblemon.mod.common.api.battles.model;

import java.util.List;

import net.minecraft.class_3222;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): PokemonBattle, as far as the players taking part in it.
 */
public class PokemonBattle {
    private final List<class_3222> players;

    public PokemonBattle(List<class_3222> players) {
        this.players = players;
    }

    public List<class_3222> getPlayers() {
        return players;
    }
}
