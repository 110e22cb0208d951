/*
 * Subscribes to four Cobblemon events at normal priority and scales the game's values by the
 * fractions from ResearchBonus. The fractions are looked up from the acting player's
 * PlayerSnapData through CobblemonSnap.getStorage(). Catch rate, shiny chance, EXP and friendship
 * gain are each multiplied by (1 + bonus), and integer results are truncated. register() must run
 * before any bonus takes effect. The EXP hook reads its event reflectively, while the others use
 * typed event classes.
 */
package cobblemon.snap.research;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.reactive.CancelableObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minecraft.class_3222;

/**
 * Handler that applies research bonuses via Cobblemon events
 */
public class ResearchBonusHandler {
    
    /**
     * Register event handlers for research bonus services.
     */
    public static void register() {
        // Each subscriber is a Kotlin Function1, so it must return Unit.INSTANCE.
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.NORMAL, event -> {
            onCatchRateCalculation(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.SHINY_CHANCE_CALCULATION.subscribe(Priority.NORMAL, event -> {
            onShinyChanceCalculation(event);
            return Unit.INSTANCE;
        });
        // The EXP observable is used as a raw type and subscribed with a Function1<Object, Unit>.
        // Its events therefore arrive untyped and are read by reflection in onExperienceGained.
        CancelableObservable experienceObservable = CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE;
        experienceObservable.subscribe(Priority.NORMAL, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object event) {
                onExperienceGained(event);
                return Unit.INSTANCE;
            }
        });
        CobblemonEvents.FRIENDSHIP_UPDATED.subscribe(Priority.NORMAL, event -> {
            onFriendshipUpdated(event);
            return Unit.INSTANCE;
        });
        CobblemonSnap.LOGGER.info("SNAP: Research bonus handlers registered");
    }
    
    /**
     * Apply catch rate bonus based on player's research progress
     */
    private static void onCatchRateCalculation(PokemonCatchRateEvent event) {
        // Only apply bonus for player-thrown Poké Balls
        if (!(event.getThrower() instanceof class_3222 player)) {
            return;
        }
        
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        float bonus = ResearchBonus.getTotalCatchRateBonus(data);
        
        if (bonus > 0) {
            float originalRate = event.getCatchRate();
            // Multiplicative: a catch rate of 0.40 with the 0.15 tier becomes 0.46.
            float newRate = originalRate * (1.0f + bonus);
            event.setCatchRate(newRate);
            
            // The logged percentages are cast to int after multiplying by 100, so they are
            // truncated, not rounded.
            CobblemonSnap.LOGGER.debug("SNAP: Applied {}% catch rate bonus to {} ({}% -> {}%)",
                (int)(bonus * 100), player.method_5477().getString(),
                (int)(originalRate * 100), (int)(newRate * 100));
        }
    }
    
    /**
     * Apply shiny odds bonus
     */
    private static void onShinyChanceCalculation(ShinyChanceCalculationEvent event) {
        // Nothing is changed now. The function is registered and later called with the chance,
        // player and Pokémon.
        event.addModificationFunction((currentChance, player, pokemon) -> {
            // When no player is supplied, the chance passes through unchanged.
            if (player == null) {
                return currentChance;
            }

            PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
            float shinyBonus = ResearchBonus.getTotalShinyBonus(data);
            if (shinyBonus <= 0) {
                return currentChance;
            }

            // Example: a chance of 0.001 with the top tier (1.00) becomes 0.002, which doubles the
            // value.
            float boostedChance = currentChance * (1.0f + shinyBonus);
            CobblemonSnap.LOGGER.debug("SNAP: Applied shiny odds bonus to {} ({} -> {})",
                player.method_5477().getString(), currentChance, boostedChance);
            return boostedChance;
        });
    }

    /**
     * Apply EXP bonus before the experience is granted. The event is accessed
     * reflectively so unknown event classes are skipped.
     */
    private static void onExperienceGained(Object event) {
        if (event == null) {
            return;
        }

        try {
            // getMethod finds only public methods by exact name and parameters. An event class
            // without getPokemon lands in the NoSuchMethodException branch and is skipped with a
            // debug log.
            Object pokemon = event.getClass().getMethod("getPokemon").invoke(event);
            if (!(pokemon instanceof Pokemon cobblemonPokemon)) {
                return;
            }

            class_3222 player = cobblemonPokemon.getOwnerPlayer();
            if (player == null) {
                return;
            }

            Object experienceValue = event.getClass().getMethod("getExperience").invoke(event);
            if (!(experienceValue instanceof Number number)) {
                return;
            }

            int original = number.intValue();
            // Zero or negative EXP is left untouched, so losses are never scaled.
            if (original <= 0) {
                return;
            }

            PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
            float bonus = ResearchBonus.getTotalExpBonus(data);
            if (bonus <= 0) {
                return;
            }

            // Truncation can cancel small boosts: 5 EXP at 0.10 gives (int) 5.5 = 5, so the check
            // below skips the write, while 20 EXP gives 22.
            int boosted = (int) (original * (1.0f + bonus));
            if (boosted <= original) {
                return;
            }

            // The setter must take a primitive int. A setter taking Integer or long is not found
            // and falls to the NoSuchMethodException branch, leaving the EXP unchanged.
            event.getClass().getMethod("setExperience", int.class).invoke(event, boosted);
            CobblemonSnap.LOGGER.debug("SNAP: Applied {}% EXP bonus to {} ({} -> {})",
                    (int) (bonus * 100), player.method_5477().getString(), original, boosted);
        } catch (NoSuchMethodException ignored) {
            CobblemonSnap.LOGGER.debug("SNAP: EXP bonus hook skipped for unknown Cobblemon EXP event class: {}",
                    event.getClass().getName());
        } catch (Exception e) {
            // Any other failure, including exceptions thrown inside the invoked getters or setter,
            // is logged and not rethrown, so event processing continues.
            CobblemonSnap.LOGGER.error("SNAP: Failed to apply EXP bonus", e);
        }
    }

    /**
     * Apply friendship bonus before friendship is committed.
     */
    private static void onFriendshipUpdated(FriendshipUpdatedEvent event) {
        class_3222 player = event.getPokemon().getOwnerPlayer();
        if (player == null) {
            return;
        }

        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        float bonus = ResearchBonus.getFriendshipBonus(data);
        if (bonus <= 0) {
            return;
        }

        // Only the gain is boosted. With friendship 100 and a new initial value of 110, the delta
        // is 10; at 0.20 it becomes 12, so the new value is 112. A decrease or no change is left
        // alone.
        int currentFriendship = event.getPokemon().getFriendship();
        int delta = event.getNewFriendshipInitial() - currentFriendship;
        if (delta <= 0) {
            return;
        }

        // Truncated to int, so a delta of 4 gives (int) 4.8 = 4 and no visible bonus. The sum is
        // written without any clamping here.
        int boostedDelta = (int) (delta * (1.0f + bonus));
        event.setNewFriendship(currentFriendship + boostedDelta);
        CobblemonSnap.LOGGER.debug("SNAP: Applied {}% friendship bonus to {}'s {}",
                (int) (bonus * 100), player.method_5477().getString(), event.getPokemon().getSpecies().getName());
    }
}
