/*
 * Loads the storage settings from config/cobblemon_snap/storage.json, a path relative to the
 * working directory, and writes a pretty-printed default file when none exists. Gson fills the
 * public fields from the JSON. normalize then replaces blank or out-of-range values with the
 * built-in defaults, including those of the nested MySQL settings, so callers get usable values
 * even when keys are missing or wrong. Any read or parse failure returns a fresh default instance
 * instead of throwing.
 */
package cobblemon.snap.storage;

import cobblemon.snap.CobblemonSnap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SnapStorageConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Paths.get("config", "cobblemon_snap", "storage.json");

    /**
     * Backend name, resolved through StorageBackendType.fromString when read; null or blank
     * becomes "file" in normalize.
     */
    public String backend = "file";
    /**
     * Read by SnapdexStorage: with MySQL active, a player who has no database row is seeded from
     * file data when this is true.
     */
    public boolean importFileDataOnMissing = true;
    public MySqlSettings mysql = new MySqlSettings();

    public static SnapStorageConfig loadOrCreate() {
        // Defaults pass through normalize too, so every instance this method returns has been
        // normalized.
        SnapStorageConfig defaults = new SnapStorageConfig();
        defaults.normalize();
        if (!Files.exists(CONFIG_PATH)) {
            // The in-memory defaults are returned whether or not the write succeeded, because
            // writeConfig only logs its failures.
            writeConfig(defaults);
            CobblemonSnap.LOGGER.info("SNAP STORAGE: Created default storage config at {}", CONFIG_PATH.toAbsolutePath());
            return defaults;
        }

        try {
            String raw = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
            SnapStorageConfig loaded = GSON.fromJson(raw, SnapStorageConfig.class);
            // Gson returns null for empty or whitespace-only input, so that case lands here rather
            // than in the catch.
            if (loaded == null) {
                CobblemonSnap.LOGGER.warn("SNAP STORAGE: storage config was empty. Using defaults.");
                return defaults;
            }
            loaded.normalize();
            return loaded;
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to read storage config at {}. Using defaults.", CONFIG_PATH.toAbsolutePath(), e);
            return defaults;
        }
    }

    public StorageBackendType getBackendType() {
        return StorageBackendType.fromString(backend);
    }

    /**
     * Creates the parent directories first, because Files.writeString fails when the directory
     * does not exist.
     */
    private static void writeConfig(SnapStorageConfig config) {
        try {
            Path parent = CONFIG_PATH.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.writeString(CONFIG_PATH, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (IOException e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to create default storage config at {}", CONFIG_PATH.toAbsolutePath(), e);
        }
    }

    /**
     * Runs after deserialization. A missing mysql key keeps its initializer, but an explicit JSON
     * null is replaced here before mysql.normalize is called on it.
     */
    private void normalize() {
        if (backend == null || backend.isBlank()) {
            backend = "file";
        }
        if (mysql == null) {
            mysql = new MySqlSettings();
        }
        mysql.normalize();
    }

    /**
     * Connection and pool settings handed to MySqlPlayerDataPersistence; SnapdexStorage logs scope
     * and table when MySQL is chosen.
     */
    public static final class MySqlSettings {
        public String host = "127.0.0.1";
        public int port = 3306;
        public String database = "cobblemon_snap";
        public String username = "root";
        /**
         * normalize leaves the password as given, an empty one included.
         */
        public String password = "";
        public String table = "snap_player_data";
        public String scope = "default";
        public int maximumPoolSize = 8;
        public int minimumIdle = 1;
        public long connectionTimeoutMs = 10000L;
        public long idleTimeoutMs = 600000L;
        public long maxLifetimeMs = 1800000L;
        // TLS is left at the driver's default, used whenever the server offers it, and the
        // server's RSA key is never fetched over an unencrypted link.
        public String parameters = "serverTimezone=UTC&useUnicode=true&characterEncoding=utf8&createDatabaseIfNotExist=true";

        /**
         * Each check resets an unusable value to the same default as its initializer. For example,
         * a port of 0 or -5 becomes 3306, and a connectionTimeoutMs of 500 becomes 10000.
         */
        private void normalize() {
            if (host == null || host.isBlank()) {
                host = "127.0.0.1";
            }
            if (port <= 0) {
                port = 3306;
            }
            if (database == null || database.isBlank()) {
                database = "cobblemon_snap";
            }
            if (username == null || username.isBlank()) {
                username = "root";
            }
            if (table == null || table.isBlank()) {
                table = "snap_player_data";
            }
            if (scope == null || scope.isBlank()) {
                scope = "default";
            }
            if (maximumPoolSize < 1) {
                maximumPoolSize = 8;
            }
            // Zero idle connections is allowed and kept; only negative values are reset, and they
            // go to 1 rather than 0.
            if (minimumIdle < 0) {
                minimumIdle = 1;
            }
            if (connectionTimeoutMs < 1000L) {
                connectionTimeoutMs = 10000L;
            }
            // Idle timeouts under 10 seconds and lifetimes under 30 seconds count as invalid, so
            // an idleTimeoutMs of 5000 becomes 600000.
            if (idleTimeoutMs < 10000L) {
                idleTimeoutMs = 600000L;
            }
            if (maxLifetimeMs < 30000L) {
                maxLifetimeMs = 1800000L;
            }
            // Only null is replaced, with an empty string; an empty string given in the file is
            // kept as is.
            if (parameters == null) {
                parameters = "";
            }
        }
    }
}
