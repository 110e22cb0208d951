/*
 * Sets up one shared fixture for all tests. The static initializer loads the mod and then starts a
 * single server in a new world directory. The helpers create players with unique names, move a
 * player into a region no other test uses, spawn wild Pokémon entities, list the payloads sent to
 * a player, write tasks.json and build PhotoData.
 */
package cobblemon.snap;

import cobblemon.snap.data.PhotoData;

import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import stubhost.ExampleServer;

/**
 * The mod loaded once, as the example host loads it, on one server shared by the tests. Each
 * test takes its own players and its own stretch of the world.
 */
final class TestHost {
    /**
     * This is assigned in the static block only after loadMod succeeds, so the mod is in place
     * before the server starts.
     */
    static final MinecraftServer SERVER;
    /**
     * This is relative to the working directory, as is CONFIG in StorageTest.
     */
    static final Path TASKS = Path.of("config", "cobblemon_snap", "tasks.json");
    /**
     * Counts the regions handed out so far. It is atomic, so calls made at the same time still get
     * different regions.
     */
    private static final AtomicInteger REGIONS = new AtomicInteger();

    static {
        try {
            ExampleServer.loadMod();
        } catch (Exception e) {
            // A failed load aborts class initialization, so every test that touches TestHost
            // fails.
            throw new IllegalStateException(e);
        }
        // Each run gets a world folder with a random name, so saved player data never carries over
        // from one run to the next.
        SERVER = ExampleServer.startServer(Path.of("world-" + UUID.randomUUID()));
    }

    private TestHost() {
    }

    static class_3222 join(String name) {
        // Six characters of a random UUID are added to the name, so tests that use the same name
        // still get different players.
        return ExampleServer.join(SERVER, name + UUID.randomUUID().toString().substring(0, 6));
    }

    /** A player standing at x 64 0 in a stretch of the world no other test uses, looking along +z. */
    static class_3222 joinInOwnRegion(String name) {
        class_3222 player = join(name);
        // The nth call puts the player at x = 1000 × n, so the first call gets 1000 and the second
        // 2000.
        double x = 1000.0 * REGIONS.incrementAndGet();
        player.place(new class_243(x, 64, 0), new class_243(x, 65.62, 10));
        return player;
    }

    static void spawn(String species, boolean shiny, double x, double y, double z) {
        Pokemon pokemon = new Pokemon(ExampleServer.species(species), new FormData("Normal"), Set.of(), shiny, null, 0);
        PokemonEntity entity = new PokemonEntity(SERVER.overworld(), pokemon, PoseType.STAND);
        // The look point is one block further along z, so the entity faces +z.
        entity.place(new class_243(x, y, z), new class_243(x, y, z + 1));
        SERVER.overworld().spawn(entity);
    }

    static List<class_8710> sentTo(class_3222 player) {
        // Deliveries are matched to the player by reference, not by equals.
        return ServerPlayNetworking.SENT.stream().filter(d -> d.player() == player).map(ServerPlayNetworking.Delivery::payload).toList();
    }

    static void writeTasks(String json) throws IOException {
        Files.createDirectories(TASKS.getParent());
        Files.writeString(TASKS, json);
    }

    static PhotoData photo(String species, int score, boolean shiny, String form, Set<String> aspects, String pose, String activity) {
        // PhotoData takes form and aspects before shiny, which is a different order from this
        // helper's parameters. The id is random, and the biome and the last two values are the
        // same for every photo.
        return new PhotoData(UUID.randomUUID(), species, form, aspects, shiny, pose, activity, "minecraft:plains", score, 1, 1L);
    }
}
