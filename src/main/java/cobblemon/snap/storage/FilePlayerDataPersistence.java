/*
 * Stores each player's data as a pretty-printed JSON file. The file sits under the world folder
 * once updateWorldContext has supplied one, otherwise under a relative config path. There is no
 * revision tracking: loads report revision -1, and saves ignore expectedRevision and report -1, so
 * the last write replaces the file.
 */
package cobblemon.snap.storage;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class FilePlayerDataPersistence implements PlayerDataPersistence {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until updateWorldContext runs. If it changes between calls, the same player maps to a
     * different file.
     */
    private Path worldPath;

    @Override
    public void updateWorldContext(UUID worldUuid, String worldName, Path worldPath) {
        this.worldPath = worldPath;
    }

    @Override
    public PlayerDataLoadResult loadPlayerData(UUID playerUuid) {
        Path dataPath = getPlayerDataPath(playerUuid);
        // A missing file yields NOT_FOUND, kept separate from ERROR, which covers unreadable or
        // malformed files.
        if (!Files.exists(dataPath)) {
            return PlayerDataLoadResult.notFound();
        }

        try {
            String json = Files.readString(dataPath, StandardCharsets.UTF_8);
            JsonObject jsonData = JsonParser.parseString(json).getAsJsonObject();
            return PlayerDataLoadResult.found(PlayerSnapData.fromJson(jsonData), -1);
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to load file data for player {}", playerUuid, e);
            return PlayerDataLoadResult.error();
        }
    }

    @Override
    public PlayerDataSaveResult savePlayerData(UUID playerUuid, String serializedData, long expectedRevision) {
        Path dataPath = getPlayerDataPath(playerUuid);
        try {
            Files.createDirectories(dataPath.getParent());
            // Re-parsing rejects invalid or non-object JSON before anything is written and
            // re-formats it with GSON; such input reaches the generic catch below. writeString
            // replaces any existing file.
            JsonObject jsonData = JsonParser.parseString(serializedData).getAsJsonObject();
            Files.writeString(dataPath, GSON.toJson(jsonData), StandardCharsets.UTF_8);
            return PlayerDataSaveResult.success(-1);
        } catch (IOException e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to save file data for player {}", playerUuid, e);
            return PlayerDataSaveResult.error();
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Invalid serialized file data for player {}", playerUuid, e);
            return PlayerDataSaveResult.error();
        }
    }

    @Override
    public String getBackendName() {
        return "file";
    }

    private Path getPlayerDataPath(UUID playerUuid) {
        if (worldPath == null) {
            // A relative path, so it resolves against the process's working directory.
            return Paths.get("config", "cobblemon_snap", "data", playerUuid.toString(), "snapdex.json");
        }
        return worldPath.resolve("cobblemon_snap").resolve("data").resolve(playerUuid.toString()).resolve("snapdex.json");
    }
}
