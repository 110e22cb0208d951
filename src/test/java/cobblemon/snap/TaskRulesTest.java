/*
 * Checks how task progress moves: which photo triggers a photo matches, how completion percent is
 * clamped and kept, how replay resets claimed tasks, and how capture and faint events give credit.
 * tasks writes a tasks.json from short space-separated strings and reloads the registry. progress
 * takes a snapshot of one player's progress, keyed by task id.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.tasks.TaskHandler;
import cobblemon.snap.tasks.TaskProgress;
import cobblemon.snap.tasks.TaskRegistry;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import stubhost.ExampleServer;

class TaskRulesTest {
    /**
     * Each argument holds four space-separated fields: id, type, target and amount. An empty
     * target is written as a double space.
     */
    private static void tasks(String... idTypeTargetAmount) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (String task : idTypeTargetAmount) {
            // For example, "any PHOTO_ANY  1" splits into any, PHOTO_ANY, an empty string and 1.
            String[] f = task.split(" ", -1);
            // A comma goes before every task except the first, because until then json holds only
            // "[". The target is always written as a string, even when it is empty, and the amount
            // as a bare number.
            json.append(json.length() > 1 ? "," : "").append("{\"id\": \"").append(f[0]).append("\", \"title\": \"t\", \"description\": \"d\", ")
                    .append("\"trigger\": {\"type\": \"").append(f[1]).append("\", \"target\": \"").append(f[2])
                    .append("\", \"amount\": ").append(f[3]).append("}}");
        }
        TestHost.writeTasks(json.append("]").toString());
        TaskRegistry.reloadFromServer(TestHost.SERVER);
    }

    private static Map<String, Integer> progress(class_3222 player) {
        Map<String, Integer> progress = new TreeMap<>();
        // One entry is made for each progress record the handler lists for this player.
        TaskHandler.getProgressList(player).forEach(p -> progress.put(p.getTaskId(), p.getProgress()));
        return progress;
    }

    @Test
    void aPhotoAdvancesEveryMatchingTriggerAndNoOther() throws Exception {
        // Registers Mewtwo with the label legendary, so that the second photo can meet
        // PHOTO_LEGENDARY.
        ExampleServer.species("Mewtwo", "legendary");
        // Some targets differ in form from the photo values: PIKACHU against Pikachu,
        // cobblemon:sleep against SLEEP, and minecraft:rest against rest. An empty target accepts
        // any value.
        tasks("species PHOTO_SPECIES PIKACHU 5", "other PHOTO_SPECIES eevee 5", "any PHOTO_ANY  1", "shiny PHOTO_SHINY  5",
                "legendary PHOTO_LEGENDARY  5", "mega PHOTO_MEGA  5", "gmax PHOTO_GIGANTAMAX  5", "dmax PHOTO_DYNAMAX  5",
                "sleeping PHOTO_SLEEPING  5", "pose_any PHOTO_POSE  5", "pose_sleep PHOTO_POSE cobblemon:sleep 5",
                "pose_walk PHOTO_POSE WALK 5", "activity PHOTO_ACTIVITY minecraft:rest 5", "capture CAPTURE_SPECIES pikachu 5");
        class_3222 player = TestHost.join("Tasker");

        // A shiny Pikachu in the Gigantamax form, with the aspects mega and msd:dmax, in the SLEEP
        // pose and doing rest.
        TaskHandler.onPhotoCaptured(player, TestHost.photo("Pikachu", 50, true, "Gigantamax", Set.of("mega", "msd:dmax"), "SLEEP", "rest"));
        // A plain Mewtwo photo with no pose and no activity.
        TaskHandler.onPhotoCaptured(player, TestHost.photo("Mewtwo", 50, false, "Normal", Set.of(), null, null));

        // Traced: species gets 1 despite the upper-case target, and other stays 0. any stays at 1
        // after two photos because its amount is 1. legendary comes from Mewtwo. mega, dmax and
        // gmax come from the two aspects and the form. sleeping, pose_any and pose_sleep come from
        // SLEEP, while pose_walk stays 0. activity matches rest. Photos never advance capture.
        assertEquals(new TreeMap<>(Map.ofEntries(Map.entry("species", 1), Map.entry("other", 0), Map.entry("any", 1), Map.entry("shiny", 1),
                Map.entry("legendary", 1), Map.entry("mega", 1), Map.entry("gmax", 1), Map.entry("dmax", 1), Map.entry("sleeping", 1),
                Map.entry("pose_any", 1), Map.entry("pose_sleep", 1), Map.entry("pose_walk", 0), Map.entry("activity", 1),
                Map.entry("capture", 0))), progress(player));
        assertTrue(TaskHandler.getProgress(player, "any").isCompleted());
        assertFalse(TaskHandler.getProgress(player, "species").isCompleted());
    }

    @Test
    void completionClampsAndStaysAndReplayResetsOnlyClaimedTasks() throws Exception {
        ExampleServer.species("Bulbasaur");
        tasks("half COMPLETE_PERCENT  50", "claimed PHOTO_ANY  1", "open PHOTO_ANY  3");
        class_3222 player = TestHost.join("Completer");
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        for (Species species : PokemonSpecies.INSTANCE.getImplemented()) {
            data.recordPhoto(TestHost.photo(species.getName(), 10, false, null, Set.of(), null, null));
        }
        // Every loaded species has been photographed, so the completion is full, and it is clamped
        // to the task's amount of 50.
        TaskHandler.updateCompletionPercent(player);
        // The snapdex is emptied before the next photo. half must still read 50 and stay
        // completed, so finished completion progress is not lowered.
        data.getSnapdex().clear();
        TaskHandler.onPhotoCaptured(player, "pikachu");
        TaskProgress half = TaskHandler.getProgress(player, "half");
        assertEquals(50, half.getProgress());
        assertTrue(half.isCompleted());

        // The single photo has already completed claimed, whose amount is 1, so its reward can be
        // claimed.
        assertTrue(TaskHandler.claimReward(player, "claimed"));
        // Only claimed is reset. half is completed but was never claimed, and open (1 of 3) is not
        // completed, so both keep their progress.
        assertEquals(1, TaskHandler.resetReplayProgress(player));
        assertEquals(Map.of("half", 50, "claimed", 0, "open", 1), progress(player));
        assertFalse(TaskHandler.getProgress(player, "claimed").isCompleted());
    }

    @Test
    void captureAndFaintEventsAdvanceTasksExceptForTheFaintedPokemonsOwner() throws Exception {
        // Checks who gets credit: the capturer for a capture, and for a faint every player in the
        // battle except the fainted Pokémon's owner.
        tasks("catch CAPTURE_SPECIES eevee 5", "beat DEFEAT_SPECIES zubat 5");
        class_3222 player = TestHost.join("Battler");
        class_3222 rival = TestHost.join("Rival");
        // Only the capturing player's catch task moves, even though the target is lower-case
        // eevee.
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon("Eevee", player), player));
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(new PokemonBattle(List.of(player)),
                new BattlePokemon(pokemon("zubat", null))));
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(new PokemonBattle(List.of(player, rival)),
                new BattlePokemon(pokemon("zubat", player))));

        assertEquals(Map.of("catch", 1, "beat", 1), progress(player));
        assertEquals(Map.of("catch", 0, "beat", 1), progress(rival));
    }

    private static Pokemon pokemon(String species, class_3222 owner) {
        // Builds a Pokémon of the given species in the Normal form, with no aspects, not shiny,
        // owned by owner, or by no one when owner is null.
        return new Pokemon(ExampleServer.species(species), new FormData("Normal"), Set.of(), false, owner, 0);
    }
}
