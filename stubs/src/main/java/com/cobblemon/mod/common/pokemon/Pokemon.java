package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.class_3222;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): Pokemon. The owner is set by the host; a wild Pokémon has none.
 */
public class Pokemon {
    private final Species species;
    private final FormData form;
    private final Set<String> aspects;
    private final boolean shiny;
    private final class_3222 owner;
    private final int friendship;

    public Pokemon(Species species, FormData form, Set<String> aspects, boolean shiny, class_3222 owner, int friendship) {
        this.species = species;
        this.form = form;
        this.aspects = aspects;
        this.shiny = shiny;
        this.owner = owner;
        // Friendship is stored as given here, while Cobblemon clamps it between zero and its
        // configured maximum.
        this.friendship = friendship;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public boolean getShiny() {
        return shiny;
    }

    public class_3222 getOwnerPlayer() {
        return owner;
    }

    public int getFriendship() {
        return friendship;
    }
}
