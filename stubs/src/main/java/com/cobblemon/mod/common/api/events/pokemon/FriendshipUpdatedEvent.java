package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): FriendshipUpdatedEvent.
 */
public class FriendshipUpdatedEvent {
    private final Pokemon pokemon;
    private final int newFriendshipInitial;
    private int newFriendship;

    public FriendshipUpdatedEvent(Pokemon pokemon, int newFriendshipInitial) {
        this.pokemon = pokemon;
        this.newFriendshipInitial = newFriendshipInitial;
        this.newFriendship = newFriendshipInitial;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public int getNewFriendshipInitial() {
        return newFriendshipInitial;
    }

    public int getNewFriendship() {
        return newFriendship;
    }

    public void setNewFriendship(int newFriendship) {
        this.newFriendship = newFriendship;
    }
}
