/*
 * Checks the mod's research bonuses by giving a player a chosen number of photographed species and
 * then reading back what the mod's subscribers did to four Cobblemon events. researcher writes the
 * photos into the player's snap data. bonuses builds a Pokémon owned by that player, fires the
 * shiny, experience and friendship events, and then a catch rate event with the player as thrower.
 * The test names treat 9 species as below the first tier and 90 as past every tier.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cobblemon.snap.data.PlayerSnapData;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPreEvent;
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import stubhost.ExampleServer;

class ResearchBonusTest {
    /**
     * Photos go straight into the PlayerSnapData that storage returns for the player's UUID, which
     * is where the subscribers find the count. Names run species0 to species(N-1), so every photo
     * is of a distinct species.
     */
    private static class_3222 researcher(int speciesPhotographed) {
        class_3222 player = TestHost.join("Researcher");
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        for (int i = 0; i < speciesPhotographed; i++) {
            data.recordPhoto(TestHost.photo("species" + i, 10, false, null, Set.of(), null, null));
        }
        return player;
    }

    private static float catchRate(class_1309 thrower) {
        // The thrower is the event's only link to a player, and 40 is the base rate that the
        // assertions compare against.
        PokemonCatchRateEvent event = new PokemonCatchRateEvent(thrower, 40f);
        CobblemonEvents.POKEMON_CATCH_RATE.emit(event);
        return event.getCatchRate();
    }

    /** Catch rate from 40, shiny chance from 0.002, EXP from 100 and friendship from 100 rising to 110. */
    private static float[] bonuses(class_3222 player) {
        Pokemon owned = new Pokemon(ExampleServer.species("Pikachu"), new FormData("Normal"), Set.of(), false, player, 100);
        ShinyChanceCalculationEvent shiny = new ShinyChanceCalculationEvent(0.002f, owned);
        CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(shiny);
        ExperienceGainedPreEvent experience = new ExperienceGainedPreEvent(owned, 100);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.emit(experience);
        FriendshipUpdatedEvent friendship = new FriendshipUpdatedEvent(owned, 110);
        CobblemonEvents.FRIENDSHIP_UPDATED.emit(friendship);
        // calculate runs whatever modification functions the subscribers added during emit. The
        // catch rate event is fired last, from its own helper.
        return new float[] {catchRate(player), shiny.calculate(player), experience.getExperience(), friendship.getNewFriendship()};
    }

    @Test
    void aResearcherPastEveryTierGetsEveryBonus() {
        // Worked through: 46 is 40 raised by 15 percent, 0.004 is 0.002 doubled, and 120 is 100
        // raised by 20 percent. For friendship, the gain of 10 (100 to 110) becomes a gain of 12,
        // which ends at 112.
        assertArrayEquals(new float[] {46f, 0.004f, 120f, 112f}, bonuses(researcher(90)), 1e-4f);
    }

    @Test
    void belowTheFirstTierOrWithoutAPlayerNothingChanges() {
        // Nine species leaves all four values at their base.
        assertArrayEquals(new float[] {40f, 0.002f, 100f, 110f}, bonuses(researcher(9)), 1e-4f);
        // A wild Pokémon with a null owner, used only to build an entity that can act as thrower.
        Pokemon wild = new Pokemon(ExampleServer.species("Eevee"), new FormData("Normal"), Set.of(), false, null, 0);
        // The thrower is a Pokémon entity rather than a player, so the rate must stay at exactly
        // 40.
        assertEquals(40f, catchRate(new PokemonEntity(TestHost.SERVER.overworld(), wild, PoseType.STAND)));
    }
}
