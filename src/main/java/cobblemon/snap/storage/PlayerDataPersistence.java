/*
 * Storage backend contract for loading and saving player data with revision-based save results,
 * plus lifecycle hooks.
 */
package cobblemon.snap.storage;

import java.nio.file.Path;
import java.util.UUID;

public interface PlayerDataPersistence {
    void updateWorldContext(UUID worldUuid, String worldName, Path worldPath);

    PlayerDataLoadResult loadPlayerData(UUID playerUuid);

    PlayerDataSaveResult savePlayerData(UUID playerUuid, String serializedData, long expectedRevision);

    /**
     * A no-op by default; the file and MySQL backends do not override it.
     */
    default void flush() {
    }

    default void close() {
    }

    String getBackendName();
}
