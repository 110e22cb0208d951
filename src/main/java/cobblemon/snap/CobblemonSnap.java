/*
 * Sets up the mod once at startup. It creates the single shared SnapdexStorage, installs the
 * Fabric network handler and registers every payload type with its codec. It then binds the four
 * client-to-server payloads to their server-side handlers, registers the camera and snapdex items
 * and publishes them through ModItems suppliers. Task progress is subscribed to Cobblemon capture
 * and faint events. Lifecycle hooks point storage at the world on server start, preload and sync
 * each joining player, and clear the cache when the server stops.
 */
package cobblemon.snap;

import cobblemon.snap.command.SnapCommand;
import cobblemon.snap.network.DeletePhotoFilePacket;
import cobblemon.snap.network.DeletePhotoPacket;
import cobblemon.snap.network.FabricNetworkHandler;
import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.network.OpenSnapdexPacket;
import cobblemon.snap.network.PhotoCapturedPacket;
import cobblemon.snap.network.RequestPhotoGalleryPacket;
import cobblemon.snap.network.SendPhotoGalleryPacket;
import cobblemon.snap.network.SyncSnapdexDataPacket;
import cobblemon.snap.network.SyncTasksPacket;
import cobblemon.snap.network.TakePhotoPacket;
import cobblemon.snap.network.TaskActionPacket;
import cobblemon.snap.photo.PhotoCaptureHandler;
import cobblemon.snap.registry.ModItems;
import cobblemon.snap.research.ResearchBonusHandler;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskHandler;
import cobblemon.snap.tasks.TaskRegistry;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import kotlin.Unit;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entrypoint. Wires storage, networking, items, research bonuses, task events and the admin
 * command together.
 */
public class CobblemonSnap implements ModInitializer {
    public static final String MOD_ID = "cobblemon_snap";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Created in onInitialize and read through getStorage by every other part of the mod; it is
     * null until onInitialize has run.
     */
    private static SnapdexStorage storage;

    public static SnapdexStorage getStorage() {
        return storage;
    }

    @Override
    public void onInitialize() {
        storage = new SnapdexStorage();
        // Installed before any receiver, item or event that calls into ModNetworking is registered
        // below.
        ModNetworking.HANDLER = new FabricNetworkHandler();

        // Each payload is registered with its codec for the direction it travels: play S2C for the
        // six the server sends, play C2S for the four the client sends. Fabric requires a payload
        // type to be registered before it can be sent or received.
        PayloadTypeRegistry.playS2C().register(SyncSnapdexDataPacket.TYPE, SyncSnapdexDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncTasksPacket.TYPE, SyncTasksPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(PhotoCapturedPacket.TYPE, PhotoCapturedPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenSnapdexPacket.TYPE, OpenSnapdexPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SendPhotoGalleryPacket.TYPE, SendPhotoGalleryPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(DeletePhotoFilePacket.TYPE, DeletePhotoFilePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(TakePhotoPacket.TYPE, TakePhotoPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestPhotoGalleryPacket.TYPE, RequestPhotoGalleryPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(DeletePhotoPacket.TYPE, DeletePhotoPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(TaskActionPacket.TYPE, TaskActionPacket.CODEC);

        // Each receiver runs its handler with the sending player taken from the context and the
        // packet's fields passed on as received.
        ServerPlayNetworking.registerGlobalReceiver(TakePhotoPacket.TYPE,
                (packet, context) -> PhotoCaptureHandler.capturePhoto(context.player(), packet.zoomLevel()));
        ServerPlayNetworking.registerGlobalReceiver(RequestPhotoGalleryPacket.TYPE,
                (packet, context) -> ModNetworking.sendPhotoGallery(context.player(), packet.species()));
        ServerPlayNetworking.registerGlobalReceiver(DeletePhotoPacket.TYPE,
                (packet, context) -> ModNetworking.handlePhotoDelete(context.player(), packet.photoId(), packet.species()));
        ServerPlayNetworking.registerGlobalReceiver(TaskActionPacket.TYPE,
                (packet, context) -> TaskHandler.handleAction(context.player(), packet.action(), packet.taskId()));

        // The camera is a plain item: its viewfinder is client-side and the server only answers
        // its TakePhotoPacket.
        class_1792 camera = registerItem("camera", new class_1792(new class_1792.class_1793()));
        // Only a user that is a class_3222, the player type ModNetworking.openSnapdex takes, gets
        // the snapdex opened. The default use result from the superclass is returned unchanged
        // either way.
        class_1792 snapdex = registerItem("snapdex", new class_1792(new class_1792.class_1793()) {
            @Override
            public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
                if (user instanceof class_3222 player) {
                    ModNetworking.openSnapdex(player);
                }
                return super.method_7836(world, user, hand);
            }
        });
        // ModItems exposes the items as suppliers, and these lambdas return the instances
        // registered just above.
        ModItems.CAMERA = () -> camera;
        ModItems.SNAPDEX = () -> snapdex;

        ResearchBonusHandler.register();
        // Each capture advances the capturing player's tasks by species name. The subscriber
        // returns Unit.INSTANCE because Cobblemon's event callbacks are Kotlin functions.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            TaskHandler.onPokemonCaptured(event.getPlayer(), event.getPokemon().getSpecies().getName());
            return Unit.INSTANCE;
        });
        // A fainted Pokémon counts as defeated by every player in its battle except its owner: a
        // player's own Pokémon fainting advances nothing for that player.
        CobblemonEvents.BATTLE_FAINTED.subscribe(Priority.NORMAL, event -> {
            Pokemon killed = event.getKilled().getEffectedPokemon();
            // A Pokémon with no owner player leaves owner null, and UUID.equals(null) is false, so
            // every player in the battle is credited for a wild Pokémon.
            UUID owner = killed.getOwnerPlayer() == null ? null : killed.getOwnerPlayer().method_5667();
            for (class_3222 player : event.getBattle().getPlayers()) {
                if (!player.method_5667().equals(owner)) {
                    TaskHandler.onPokemonDefeated(player, killed.getSpecies().getName());
                }
            }
            return Unit.INSTANCE;
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The absolute, normalized world directory is hashed into a name-based UUID. The same
            // save folder yields the same world id on every start, while a moved or renamed folder
            // yields a different one.
            Path worldPath = server.method_27050(class_5218.field_24188).toAbsolutePath().normalize();
            UUID worldUuid = UUID.nameUUIDFromBytes(worldPath.toString().getBytes(StandardCharsets.UTF_8));
            getStorage().setCurrentWorld(worldUuid, server.method_27728().method_150(), worldPath);
            // Task definitions are reloaded from the running server after storage has its world
            // set.
            TaskRegistry.reloadFromServer(server);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The player's stored data is preloaded into the cache first, then the snapdex
            // snapshot is synced to that player.
            class_3222 player = handler.method_32311();
            getStorage().preloadPlayerData(player.method_5667());
            ModNetworking.syncSnapdexToPlayer(player);
        });
        // clearCache saves every cached player before dropping them.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> getStorage().clearCache());
        // The /snap command tree is added each time the command registration event fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> SnapCommand.register(dispatcher));

        LOGGER.info("SNAP: Cobblemon Snap initialized");
    }

    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, name), item);
    }
}
