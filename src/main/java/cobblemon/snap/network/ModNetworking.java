package cobblemon.snap.network;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;

import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Networking system for communication between client and server.
 *
 * <p>This class provides packet handling and synchronization
 * for Snapdex data.</p>
 *
 */
public class ModNetworking {


    /**
     * Global network handler instance. Must be initialized by the mod loader.
     */
    public static NetworkHandler HANDLER = null;

    /**
     * Network handler interface implemented by mod loader-specific
     * networking code.
     */
    public interface NetworkHandler {
        void sendToPlayer(class_3222 player, Object packet);
        void sendToServer(Object packet);
    }

    /**
     * Synchronizes a player's Snapdex data to the client.
     * Sends Snapdex entries, photo counts, research data and tasks.
     *
     * @param player Player to synchronize
     */
    public static void syncSnapdexToPlayer(class_3222 player) {
        // Every public method here returns early when HANDLER is null, so calls made before the
        // loader sets it are dropped with only a warning.
        if (HANDLER == null) {
            CobblemonSnap.LOGGER.warn("SNAP: Network handler not initialized, cannot sync snapdex");
            return;
        }

        // Looked up with the same key that savePlayerData uses elsewhere in this class.
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());

        // Build entries for packet including unified research data
        java.util.List<SnapdexEntryData> entries = new java.util.ArrayList<>();
        // One SnapdexEntryData per snapdex map entry. An empty snapdex sends an empty list. The
        // form, behavior and biome collections are copied into new lists, so the packet holds its
        // own snapshot.
        for (java.util.Map.Entry<String, cobblemon.snap.data.SnapdexEntry> entry : data.getSnapdex().entrySet()) {
            cobblemon.snap.data.SnapdexEntry snapEntry = entry.getValue();
            entries.add(new SnapdexEntryData(
                snapEntry.getSpecies(),
                snapEntry.isSeen(),
                snapEntry.isPhotographed(),
                snapEntry.getBestScore(),
                snapEntry.hasShinyPhoto(),
                snapEntry.getResearchLevel(),
                snapEntry.getTotalPhotos(),
                new java.util.ArrayList<>(snapEntry.getDiscoveredForms()),
                new java.util.ArrayList<>(snapEntry.getCapturedBehaviors()),
                new java.util.ArrayList<>(snapEntry.getRecordedBiomes())
            ));
        }

        SyncSnapdexDataPacket packet = new SyncSnapdexDataPacket(
            entries,
            data.getTotalPhotos(),
            data.getSpeciesPhotographed(),
            data.getSpeciesSeen(),
            new java.util.ArrayList<>(data.getUnlockedResearch())
        );

        // The snapdex packet is sent first, and a task sync always follows it in the same call.
        HANDLER.sendToPlayer(player, packet);
        syncTasksToPlayer(player);
        CobblemonSnap.LOGGER.debug("SNAP: Synced snapdex to player {} ({} entries)", player.method_5477().getString(), entries.size());
    }

    public static void syncTasksToPlayer(class_3222 player) {
        if (HANDLER == null) {
            CobblemonSnap.LOGGER.warn("SNAP: Network handler not initialized, cannot sync tasks");
            return;
        }

        // The reload runs before getTasks below, so the definitions sent are the ones read after
        // the reload.
        if (player != null && player.method_5682() != null) {
            cobblemon.snap.tasks.TaskRegistry.reloadFromServer(player.method_5682());
        }

        // The completion percent is updated before the progress payloads are built from it.
        cobblemon.snap.tasks.TaskHandler.updateCompletionPercent(player);
        SyncTasksPacket tasksPacket = new SyncTasksPacket(
            cobblemon.snap.tasks.TaskRegistry.getTasks(),
            cobblemon.snap.tasks.TaskHandler.buildTaskProgressPayloads(player)
        );
        HANDLER.sendToPlayer(player, tasksPacket);
    }

    /**
     * Notifies a player that their photo was captured and scored.
     * Sends species, score, and flags for new species/high score.
     *
     * @param player Player who captured the photo
     * @param photo Photo data with score information
     * @param isNewSpecies Whether this is the first photo of this species
     * @param isNewHighScore Whether this beats the player's previous best score
     */
    public static void notifyPhotoCapture(class_3222 player, PhotoData photo, boolean isNewSpecies, boolean isNewHighScore) {
        if (HANDLER == null) {
            CobblemonSnap.LOGGER.warn("SNAP SERVER: Cannot notify photo capture - HANDLER is null");
            return;
        }

        // Argument order must match the PhotoCapturedPacket constructor.
        PhotoCapturedPacket packet = new PhotoCapturedPacket(
            photo.photoId(),
            photo.species(),
            photo.totalScore(),
            isNewSpecies,
            isNewHighScore,
            photo.isShiny(),
            photo.pokemonInFrame()
        );

        CobblemonSnap.LOGGER.info("SNAP SERVER: Sending PhotoCapturedPacket to {} (photoId: {}, species: {})",
                player.method_5477().getString(), photo.photoId(), photo.species());
        HANDLER.sendToPlayer(player, packet);
    }

    /**
     * Opens the Snapdex GUI for a player and syncs their data.
     *
     * @param player Player to open Snapdex for
     */
    public static void openSnapdex(class_3222 player) {
        // Unlike the sync methods, this returns without logging, so the screen never opens and
        // nothing is synced.
        if (HANDLER == null) {
            return;
        }

        // Sync latest data first
        syncSnapdexToPlayer(player);

        // Then open the screen
        HANDLER.sendToPlayer(player, new OpenSnapdexPacket());
    }

    /**
     * Sends all photos of a species to a player for gallery display.
     *
     * @param player Player to send gallery to
     * @param species Species name
     */
    public static void sendPhotoGallery(class_3222 player, String species) {
        if (HANDLER == null) {
            return;
        }

        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        // Snapdex keys are looked up lowercased, but the packet echoes species exactly as it was
        // passed in.
        cobblemon.snap.data.SnapdexEntry entry = data.getSnapdex().get(species.toLowerCase());

        // A missing entry still gets a reply with an empty gallery, so the client always receives
        // a gallery packet.
        if (entry != null) {
            SendPhotoGalleryPacket packet = new SendPhotoGalleryPacket(species, entry.getAllPhotos());
            HANDLER.sendToPlayer(player, packet);
            CobblemonSnap.LOGGER.debug("SNAP: Sent {} photos for {} to player {}", entry.getAllPhotos().size(), species, player.method_5477().getString());
        } else {
            // Send empty packet
            HANDLER.sendToPlayer(player, new SendPhotoGalleryPacket(species, new java.util.ArrayList<>()));
        }
    }

    /**
     * Handles deletion of a photo from Snapdex.
     *
     * @param player Player who owns the photo
     * @param photoId UUID of the photo to delete
     * @param species Species name
     */
    public static void handlePhotoDelete(class_3222 player, UUID photoId, String species) {
        // With no handler, nothing is deleted, not even the server-side data.
        if (HANDLER == null) {
            return;
        }

        CobblemonSnap.LOGGER.info("SNAP: Player {} requested deletion of photo {} for species {}",
            player.method_5477().getString(), photoId, species);

        // Delete from the player's snap data
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        // Lowercased to match the lookup in sendPhotoGallery.
        cobblemon.snap.data.SnapdexEntry entry = data.getSnapdex().get(species.toLowerCase());

        if (entry != null) {
            boolean removed = entry.removePhoto(photoId);

            // Data is saved before the client is told to delete its file. The re-sync and the
            // gallery then reflect the saved state. An unknown photoId saves and sends nothing.
            if (removed) {
                // Save data to persist the deletion
                CobblemonSnap.getStorage().savePlayerData(player.method_5667());

                // Tell client to delete the photo file locally
                HANDLER.sendToPlayer(player, new DeletePhotoFilePacket(photoId));
                CobblemonSnap.LOGGER.info("SNAP: Successfully deleted photo {} for {} from data", photoId, species);

                // Re-sync the snapdex to update the GUI
                syncSnapdexToPlayer(player);
                // Send updated gallery for the species
                sendPhotoGallery(player, species);
            } else {
                CobblemonSnap.LOGGER.warn("SNAP: Photo {} not found for species {}", photoId, species);
            }
        } else {
            CobblemonSnap.LOGGER.warn("SNAP: No snapdex entry found for species {}", species);
        }
    }
}
