/*
 * Exercises SnapdexStorage on the file backend, and the loader for the storage config. The first
 * test stores one player through recordPhoto and a flush, and another through an in-memory change
 * and clearCache. It then reads both back with a second storage instance pointed at the same world
 * folder. The second test creates the config from nothing, then loads a file of invalid values and
 * checks which ones are replaced.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.storage.SnapStorageConfig;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.storage.StorageBackendType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class StorageTest {
    /**
     * This is a relative path, resolved against the working directory, where loadOrCreate is
     * expected to put the file.
     */
    static final Path CONFIG = Path.of("config", "cobblemon_snap", "storage.json");

    @Test
    void fileStorageWritesUnderTheWorldAndReadsItBack() throws Exception {
        // A fresh directory on each run, so no saved data from an earlier run can be read back.
        Path world = Files.createTempDirectory(Path.of("."), "file-world");
        UUID photographer = UUID.randomUUID();
        UUID idle = UUID.randomUUID();
        SnapdexStorage storage = new SnapdexStorage();
        storage.setCurrentWorld(UUID.randomUUID(), "w", world);
        storage.recordPhoto(photographer, TestHost.photo("Pikachu", 80, false, "Normal", Set.of(), "STAND", null));
        // The photo's save is queued. flushPendingSaves must return true within 5000 ms before the
        // file is checked.
        assertTrue(storage.flushPendingSaves(5000));
        assertTrue(Files.exists(world.resolve("cobblemon_snap/data/" + photographer + "/snapdex.json")));

        // The idle player is only changed in memory. The file is expected only after clearCache,
        // which shows that clearing the cache writes cached players out.
        storage.getPlayerSnapData(idle).markSpeciesSeen("Zubat");
        storage.clearCache();
        assertTrue(Files.exists(world.resolve("cobblemon_snap/data/" + idle + "/snapdex.json")));

        SnapdexStorage reopened = new SnapdexStorage();
        reopened.setCurrentWorld(UUID.randomUUID(), "w", world);
        // The photo was stored as "Pikachu" but is looked up as "pikachu", so species keys must
        // not depend on case.
        assertEquals(80, reopened.getPlayerSnapData(photographer).getBestPhoto("pikachu").totalScore());
        assertTrue(reopened.getPlayerSnapData(idle).hasSeen("zubat"));
    }

    @Test
    void storageConfigIsCreatedAndRepaired() throws Exception {
        Files.deleteIfExists(CONFIG);
        SnapStorageConfig created = SnapStorageConfig.loadOrCreate();
        assertTrue(Files.exists(CONFIG));
        assertEquals(StorageBackendType.FILE, created.getBackendType());
        // The default MySQL parameters must contain neither of these two settings.
        assertFalse(created.mysql.parameters.contains("useSSL=false") || created.mysql.parameters.contains("allowPublicKeyRetrieval=true"));

        // An unknown backend, port 0, a pool of 0 and a 500 ms timeout are all rejected. They come
        // back as FILE, 3306, 8 and 10000 ms.
        Files.writeString(CONFIG, "{\"backend\": \"oracle\", \"mysql\": {\"port\": 0, \"maximumPoolSize\": 0, \"connectionTimeoutMs\": 500}}");
        SnapStorageConfig repaired = SnapStorageConfig.loadOrCreate();
        assertEquals(StorageBackendType.FILE, repaired.getBackendType());
        assertEquals(3306, repaired.mysql.port);
        assertEquals(8, repaired.mysql.maximumPoolSize);
        assertEquals(10000L, repaired.mysql.connectionTimeoutMs);
        // fromString trims the spaces and ignores case.
        assertEquals(StorageBackendType.MYSQL, StorageBackendType.fromString(" MySQL "));
        // The config is deleted so that later tests start without one.
        Files.delete(CONFIG);
    }
}
