/*
 * Runs SnapdexStorage against a live MySQL database, in a freshly named table for each run. start
 * writes a storage.json that selects the mysql backend, builds the storage from it, and deletes
 * the config in finally so the file is gone even if construction fails. The tests read and change
 * the data_version revision column through plain JDBC. This checks that each save raises it by
 * one, that a change made outside the storage blocks the player as a write conflict until
 * recovery, and that file data is imported when no row exists.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.storage.FilePlayerDataPersistence;
import cobblemon.snap.storage.SnapdexStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Against the MariaDB on 127.0.0.1:3306 (root, empty password), in a table of its own.
 */
class MySqlStorageTest {
    /**
     * Eight characters of a random UUID keep the tables of separate runs apart.
     */
    private static final String TABLE = "snap_test_" + UUID.randomUUID().toString().substring(0, 8);
    private static SnapdexStorage storage;
    private static Path world;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(StorageTest.CONFIG.getParent());
        Files.writeString(StorageTest.CONFIG, "{\"backend\": \"mysql\", \"mysql\": {\"host\": \"127.0.0.1\", "
                + "\"database\": \"cobblemon_snap_test\", \"table\": \"" + TABLE + "\"}}");
        try {
            storage = new SnapdexStorage();
        } finally {
            Files.delete(StorageTest.CONFIG);
        }
        // The world directory is created under the working directory and is shared by all tests.
        // The import test also writes file-backend data into it.
        world = Files.createTempDirectory(Path.of("."), "mysql-world");
        storage.setCurrentWorld(UUID.randomUUID(), "w", world);
        assertEquals("mysql", storage.getActiveBackendName());
    }

    @AfterAll
    static void stop() {
        storage.clearCache();
    }

    private static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/cobblemon_snap_test", "root", "");
    }

    private static void execute(String sql) throws Exception {
        try (Connection connection = connect()) {
            connection.createStatement().execute(sql);
        }
    }

    /**
     * When updatedJson is given, overwrites the row and adds 5 to data_version, as another writer
     * would. It then returns data_version, or -1 when the player has no row.
     */
    private static long rowRevision(UUID player, String updatedJson) throws Exception {
        try (Connection connection = connect()) {
            if (updatedJson != null) {
                try (PreparedStatement update = connection.prepareStatement(
                        "UPDATE `" + TABLE + "` SET data_json = ?, data_version = data_version + 5 WHERE player_uuid = ?")) {
                    update.setString(1, updatedJson);
                    update.setString(2, player.toString());
                    update.executeUpdate();
                }
            }
            try (PreparedStatement select = connection.prepareStatement("SELECT data_version FROM `" + TABLE + "` WHERE player_uuid = ?")) {
                select.setString(1, player.toString());
                try (ResultSet row = select.executeQuery()) {
                    return row.next() ? row.getLong(1) : -1;
                }
            }
        }
    }

    @Test
    void savesAreRevisionCheckedAndRecoveryReloadsTheRow() throws Exception {
        UUID player = UUID.randomUUID();
        storage.markSpeciesSeen(player, "Pikachu");
        // The first save inserts the row at revision 0, and the next save moves it to 1.
        assertTrue(storage.flushPendingSaves(5000));
        assertEquals(0, rowRevision(player, null));
        storage.markSpeciesSeen(player, "Eevee");
        assertTrue(storage.flushPendingSaves(5000));
        assertEquals(1, rowRevision(player, null));

        PlayerSnapData elsewhere = new PlayerSnapData(player);
        elsewhere.markSpeciesSeen("Onix");
        // The outside writer takes the row from 1 to 1 + 5 = 6.
        assertEquals(6, rowRevision(player, elsewhere.toJson().toString()));
        storage.markSpeciesSeen(player, "Zubat");
        // The result is not asserted because this save is expected to be refused. The storage
        // expects revision 1 but finds 6, so it leaves the row untouched and blocks the player.
        storage.flushPendingSaves(5000);
        assertTrue(storage.isPlayerWriteBlocked(player));
        assertEquals("write_conflict(expected=1, actual=6)", storage.getBlockedPlayerReason(player));
        assertEquals(6, rowRevision(player, null));

        // Recovery drops the cached Zubat and reloads the row, so Onix is seen afterwards and
        // Zubat is not.
        assertTrue(storage.recoverPlayer(player).success());
        assertFalse(storage.isPlayerWriteBlocked(player));
        assertTrue(storage.getPlayerSnapData(player).hasSeen("onix"));
        assertFalse(storage.getPlayerSnapData(player).hasSeen("zubat"));
    }

    @Test
    void fileDataWithoutARowIsImported() throws Exception {
        UUID player = UUID.randomUUID();
        PlayerSnapData fileData = new PlayerSnapData(player);
        fileData.markSpeciesSeen("Mew");
        FilePlayerDataPersistence files = new FilePlayerDataPersistence();
        files.updateWorldContext(null, null, world);
        // The data is written only through the file backend, so MySQL has no row for this player
        // yet.
        files.savePlayerData(player, fileData.toJson().toString(), -1);

        // A recovery whose import fails leaves the player blocked, not reset to empty data.
        execute("CREATE TRIGGER " + TABLE + "_no_insert BEFORE INSERT ON `" + TABLE + "` FOR EACH ROW "
                + "BEGIN IF NEW.player_uuid = '" + player + "' THEN SIGNAL SQLSTATE '45000'; END IF; END");
        // The trigger fails any insert for this player alone with SQLSTATE 45000, so the import
        // cannot write its row.
        try {
            assertFalse(storage.recoverPlayer(player).success());
            assertTrue(storage.isPlayerWriteBlocked(player));
        } finally {
            execute("DROP TRIGGER " + TABLE + "_no_insert");
        }

        // With the trigger dropped, loading imports the file data: Mew is seen and a new row
        // starts at revision 0.
        assertTrue(storage.getPlayerSnapData(player).hasSeen("mew"));
        assertEquals(0, rowRevision(player, null));
    }

    @Test
    void clearCacheLetsAWriteInProgressFinishBeforeSavingTheCache() throws Exception {
        UUID player = UUID.randomUUID();
        storage.markSpeciesSeen(player, "Abra");
        assertTrue(storage.flushPendingSaves(5000));
        // The trigger holds every update of this player's row for one second, which keeps the
        // Bulbasaur save in flight.
        execute("CREATE TRIGGER " + TABLE + "_slow_update BEFORE UPDATE ON `" + TABLE + "` FOR EACH ROW "
                + "DO SLEEP(IF(NEW.player_uuid = '" + player + "', 1, 0))");
        try {
            storage.markSpeciesSeen(player, "Bulbasaur");
            // The 300 ms pause lets the Bulbasaur write start before Charmander changes the cached
            // data.
            Thread.sleep(300);
            storage.markSpeciesSeen(player, "Charmander");
            storage.clearCache();
        } finally {
            execute("DROP TRIGGER " + TABLE + "_slow_update");
        }

        assertTrue(storage.getPlayerSnapData(player).hasSeen("charmander"));
        // The Abra insert gives revision 0, the Bulbasaur update 1, and the save made by
        // clearCache 2, and Charmander is not lost.
        assertEquals(2, rowRevision(player, null));
    }
}
