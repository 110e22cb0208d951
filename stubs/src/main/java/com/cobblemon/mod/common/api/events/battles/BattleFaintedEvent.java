package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): BattleFaintedEvent; killer is null for a passive faint.
 */
public record BattleFaintedEvent(BattlePokemon killed, BattlePokemon killer) {
    public BattlePokemon getKilled() {
        return killed;
    }

    public BattlePokemon getKiller() {
        return killer;
    }
}
