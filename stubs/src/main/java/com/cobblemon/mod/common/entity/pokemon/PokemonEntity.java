package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1937;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): PokemonEntity, a Pokémon standing in a world.
 */
public class PokemonEntity extends class_1309 {
    private final Pokemon pokemon;
    private final PoseType poseType;

    public PokemonEntity(class_1937 world, Pokemon pokemon, PoseType poseType) {
        super(world, UUID.randomUUID(), pokemon.getSpecies().getName(), 0.5);
        this.pokemon = pokemon;
        this.poseType = poseType;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /**
     * Fixed at construction here, while in Cobblemon the pose changes as the entity moves.
     */
    public PoseType getCurrentPoseType() {
        return poseType;
    }
}
