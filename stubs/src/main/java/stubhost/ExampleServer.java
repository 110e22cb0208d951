package stubhost;

import cobblemon.snap.network.DeletePhotoPacket;
import cobblemon.snap.network.PhotoCapturedPacket;
import cobblemon.snap.network.RequestPhotoGalleryPacket;
import cobblemon.snap.network.SyncTasksPacket;
import cobblemon.snap.network.TakePhotoPacket;
import cobblemon.snap.network.TaskActionPacket;
import cobblemon.snap.registry.ModItems;
import cobblemon.snap.tasks.TaskDefinition;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedPreEvent;
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.ShinyChanceCalculationEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4168;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric Loader and a Minecraft server (stubs/, not packaged). It creates the main
 * entrypoint named in fabric.mod.json, starts a server on the folder "world", then answers one
 * action a line from standard input (README: "Running it"). It prints every packet the mod sends
 * to a player, decoded as that client would receive it.
 */
public final class ExampleServer {
    private static boolean modLoaded;

    private final MinecraftServer server;
    private final Map<String, UUID> lastPhoto = new HashMap<>();

    private ExampleServer(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        loadMod();
        ExampleServer host = new ExampleServer(startServer(Path.of("world")));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                if (!host.run(line.trim().split("\\s+"))) {
                    return;
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            host.printDeliveries();
        }
    }

    /**
     * Creates and initializes the main entrypoint of fabric.mod.json, as Fabric Loader does, with
     * the CobbleDollars stand-in beside it. Once per JVM.
     */
    public static synchronized void loadMod() throws Exception {
        if (modLoaded) {
            return;
        }
        JsonObject metadata = JsonParser.parseReader(new InputStreamReader(
                ExampleServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the first main entrypoint is run, while Fabric Loader runs every one listed.
        String entrypoint = metadata.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
        CobbleDollarsStandIn.install();
        modLoaded = true;
    }

    /** A server on this world folder, after SERVER_STARTED. */
    public static MinecraftServer startServer(Path worldDirectory) {
        MinecraftServer server = new MinecraftServer(worldDirectory, "world");
        // Only SERVER_STARTED fires, where a real Fabric server fires SERVER_STARTING before it.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /** A player with an offline-mode UUID joins, standing at the origin looking along +z. */
    public static class_3222 join(MinecraftServer server, String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server, server.overworld(), uuid, name);
        server.method_3760().add(player);
        // The packet sender is null here, where Fabric passes a real one to JOIN listeners.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
        return player;
    }

    /** A species as Cobblemon would have loaded it; labels such as legendary are optional. */
    public static Species species(String name, String... labels) {
        Species known = PokemonSpecies.INSTANCE.getByName(name);
        if (known == null) {
            known = new Species(name, Set.of(labels));
            PokemonSpecies.INSTANCE.getImplemented().add(known);
        }
        return known;
    }

    private boolean run(String[] a) throws Exception {
        switch (a[0]) {
            case "join" -> join(server, a[1]);
            case "look" -> player(a[1]).place(vec(a, 2), vec(a, 5));
            case "spawn" -> spawn(a);
            case "photo" -> ServerPlayNetworking.receive(player(a[1]), new TakePhotoPacket(Float.parseFloat(a[2])));
            case "snapdex" -> ModItems.SNAPDEX.get().method_7836(server.overworld(), player(a[1]), class_1268.field_5808);
            case "gallery" -> ServerPlayNetworking.receive(player(a[1]), new RequestPhotoGalleryPacket(a[2]));
            case "delete" -> ServerPlayNetworking.receive(player(a[1]),
                    new DeletePhotoPacket(a[2].equals("last") ? lastPhoto.get(a[1]) : UUID.fromString(a[2]), a[3]));
            case "task" -> ServerPlayNetworking.receive(player(a[1]), new TaskActionPacket(a[2], a.length > 3 ? a[3] : ""));
            case "capture" -> CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(owned(a[1], a[2], 0), player(a[1])));
            case "faint" -> CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(
                    new PokemonBattle(List.of(player(a[1]))), new BattlePokemon(wild(a[2]))));
            case "catchrate" -> {
                PokemonCatchRateEvent event = new PokemonCatchRateEvent(player(a[1]), Float.parseFloat(a[2]));
                CobblemonEvents.POKEMON_CATCH_RATE.emit(event);
                System.out.println("catch rate: " + event.getCatchRate());
            }
            case "shiny" -> {
                ShinyChanceCalculationEvent event = new ShinyChanceCalculationEvent(Float.parseFloat(a[2]), wild("eevee"));
                CobblemonEvents.SHINY_CHANCE_CALCULATION.emit(event);
                System.out.println("shiny chance: " + event.calculate(player(a[1])));
            }
            case "exp" -> {
                ExperienceGainedPreEvent event = new ExperienceGainedPreEvent(owned(a[1], "pikachu", 0), Integer.parseInt(a[2]));
                CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.emit(event);
                System.out.println("experience: " + event.getExperience());
            }
            case "friendship" -> {
                FriendshipUpdatedEvent event = new FriendshipUpdatedEvent(owned(a[1], "pikachu", Integer.parseInt(a[2])), Integer.parseInt(a[3]));
                CobblemonEvents.FRIENDSHIP_UPDATED.emit(event);
                System.out.println("friendship: " + event.getNewFriendship());
            }
            case "give" -> player(a[1]).method_31548().method_7394(new class_1799(
                    class_7923.field_41178.method_17966(class_2960.method_12829(a[2])).orElseThrow(), Integer.parseInt(a[3])));
            case "command" -> server.method_3734().method_44252(server.method_3739(), String.join(" ", Arrays.copyOfRange(a, 1, a.length)));
            case "stop" -> {
                // Only SERVER_STOPPING fires, while a real server also fires SERVER_STOPPED once
                // shutdown ends.
                ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
                return false;
            }
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
        return true;
    }

    /** spawn species x y z [biome=id] [shiny=true] [form=name] [aspects=a,b] [pose=SLEEP] [activity=id] [labels=legendary] */
    private void spawn(String[] a) {
        Map<String, String> options = new HashMap<>();
        for (int i = 5; i < a.length; i++) {
            String[] option = a[i].split("=", 2);
            options.put(option[0], option[1]);
        }
        String labels = options.getOrDefault("labels", "");
        Pokemon pokemon = new Pokemon(species(a[1], labels.isEmpty() ? new String[0] : labels.split(",")),
                new FormData(options.getOrDefault("form", "Normal")), list(options.get("aspects")),
                Boolean.parseBoolean(options.get("shiny")), null, 0);
        PokemonEntity entity = new PokemonEntity(server.overworld(), pokemon, PoseType.valueOf(options.getOrDefault("pose", "STAND")));
        class_243 position = vec(a, 2);
        entity.place(position, position);
        if (options.containsKey("activity")) {
            entity.method_18868().setActivity(new class_4168(options.get("activity")));
        }
        server.overworld().setBiome(entity.method_24515(), options.getOrDefault("biome", "minecraft:plains"));
        server.overworld().spawn(entity);
    }

    private void printDeliveries() {
        for (ServerPlayNetworking.Delivery delivery : ServerPlayNetworking.SENT) {
            Object payload = delivery.payload();
            if (payload instanceof PhotoCapturedPacket photo) {
                lastPhoto.put(delivery.player().method_5477().getString(), photo.photoId());
            }
            if (payload instanceof SyncTasksPacket tasks) {
                payload = "SyncTasksPacket[definitions=" + tasks.definitions().stream().map(TaskDefinition::getId).toList()
                        + ", tasks=" + tasks.tasks() + "]";
            }
            System.out.println("[to " + delivery.player().method_5477().getString() + "] " + payload);
        }
        ServerPlayNetworking.SENT.clear();
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return player;
    }

    private Pokemon owned(String owner, String species, int friendship) {
        return new Pokemon(species(species), new FormData("Normal"), Set.of(), false, player(owner), friendship);
    }

    private static Pokemon wild(String species) {
        return new Pokemon(species(species), new FormData("Normal"), Set.of(), false, null, 0);
    }

    private static Set<String> list(String commaSeparated) {
        return commaSeparated == null ? Set.of() : new HashSet<>(Arrays.asList(commaSeparated.split(",")));
    }

    private static class_243 vec(String[] a, int from) {
        return new class_243(Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }
}
