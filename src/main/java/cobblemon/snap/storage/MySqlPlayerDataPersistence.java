/*
 * Keeps each player's serialized JSON in one MySQL row keyed by (scope, player_uuid), reached
 * through a Hikari connection pool built from the settings. Writes use optimistic concurrency on
 * data_version. A negative expected revision inserts a new row at version 0; otherwise a
 * conditional UPDATE succeeds only if the row still holds the expected version. A duplicate insert
 * or a version mismatch returns a conflict carrying the current revision, read afresh. The
 * constructor builds the pool and SQL strings and creates the table, and close() shuts the pool.
 */
package cobblemon.snap.storage;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PlayerSnapData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.UUID;

public final class MySqlPlayerDataPersistence implements PlayerDataPersistence {
    private final HikariDataSource dataSource;
    private final String tableName;
    /**
     * Lets several servers share one table while keeping separate rows; it becomes "default" when
     * blank.
     */
    private final String scope;
    private final String selectSql;
    private final String updateSql;
    private final String insertSql;
    private final String revisionSql;

    public MySqlPlayerDataPersistence(SnapStorageConfig.MySqlSettings settings) {
        // The table name is concatenated into every SQL string, so only letters, digits and
        // underscores are accepted; anything else uses the fallback.
        this.tableName = sanitizeIdentifier(settings.table, "snap_player_data");
        this.scope = settings.scope == null || settings.scope.isBlank() ? "default" : settings.scope.trim();

        HikariConfig config = new HikariConfig();
        config.setPoolName("CobblemonSnap-MySQL");
        config.setDriverClassName("com.mysql.cj.jdbc.Driver");
        config.setJdbcUrl(buildJdbcUrl(settings));
        config.setUsername(settings.username);
        config.setPassword(settings.password);
        // The pool always has at least one connection.
        config.setMaximumPoolSize(Math.max(1, settings.maximumPoolSize));
        // minimumIdle is clamped into 0 to the pool size: a minimum of 10 with a maximum of 4
        // gives 4, and a negative minimum gives 0.
        config.setMinimumIdle(Math.max(0, Math.min(settings.minimumIdle, Math.max(1, settings.maximumPoolSize))));
        // The timeouts have floors of 1 s, 10 s and 30 s, so smaller or zero settings are raised.
        config.setConnectionTimeout(Math.max(1000L, settings.connectionTimeoutMs));
        config.setIdleTimeout(Math.max(10000L, settings.idleTimeoutMs));
        config.setMaxLifetime(Math.max(30000L, settings.maxLifetimeMs));
        this.dataSource = new HikariDataSource(config);

        // Built once because the table name is fixed; the ? placeholders are bound to scope and
        // UUID at call time.
        this.selectSql = "SELECT data_json, data_version FROM `" + tableName + "` WHERE scope = ? AND player_uuid = ?";
        // The data_version = ? condition makes this a compare-and-set. It matches no row if
        // another writer already bumped the version or the row is missing.
        this.updateSql = "UPDATE `" + tableName + "` SET data_json = ?, data_version = ?, updated_at = CURRENT_TIMESTAMP WHERE scope = ? AND player_uuid = ? AND data_version = ?";
        // New rows start at version 0, matching success(0) in insertNew.
        this.insertSql = "INSERT INTO `" + tableName + "` (scope, player_uuid, data_json, data_version) VALUES (?, ?, ?, 0)";
        this.revisionSql = "SELECT data_version FROM `" + tableName + "` WHERE scope = ? AND player_uuid = ?";
        // This must come after dataSource and tableName are set. Any failure closes the pool and
        // is thrown from the constructor as a RuntimeException.
        ensureTableExists();
    }

    @Override
    public void updateWorldContext(UUID worldUuid, String worldName, Path worldPath) {
        // MySQL doesn't need world context
    }

    @Override
    public PlayerDataLoadResult loadPlayerData(UUID playerUuid) {
        try (Connection connection = dataSource.getConnection();
                PreparedStatement statement = connection.prepareStatement(selectSql)) {
            statement.setString(1, scope);
            statement.setString(2, playerUuid.toString());
            try (ResultSet resultSet = statement.executeQuery()) {
                if (!resultSet.next()) {
                    return PlayerDataLoadResult.notFound();
                }

                String json = resultSet.getString("data_json");
                long revision = resultSet.getLong("data_version");
                JsonObject jsonData = JsonParser.parseString(json).getAsJsonObject();
                return PlayerDataLoadResult.found(PlayerSnapData.fromJson(jsonData), revision);
            }
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to load MySQL data for player {}", playerUuid, e);
            return PlayerDataLoadResult.error();
        }
    }

    @Override
    public PlayerDataSaveResult savePlayerData(UUID playerUuid, String serializedData, long expectedRevision) {
        // -1 is the revision a NOT_FOUND load reports, so a caller that loaded nothing inserts
        // instead of updating.
        if (expectedRevision < 0) {
            return insertNew(playerUuid, serializedData);
        }
        return updateExisting(playerUuid, serializedData, expectedRevision);
    }

    @Override
    public void close() {
        dataSource.close();
    }

    @Override
    public String getBackendName() {
        return "mysql";
    }

    private void ensureTableExists() {
        String createSql = "CREATE TABLE IF NOT EXISTS `" + tableName + "` ("
                + "scope VARCHAR(128) NOT NULL,"
                + "player_uuid CHAR(36) NOT NULL,"
                + "data_json LONGTEXT NOT NULL,"
                + "data_version BIGINT NOT NULL DEFAULT 0,"
                + "updated_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,"
                + "PRIMARY KEY (scope, player_uuid)"
                + ") ENGINE=InnoDB DEFAULT CHARSET=utf8mb4";

        try (Connection connection = dataSource.getConnection();
                Statement statement = connection.createStatement()) {
            statement.execute(createSql);
            // Runs on the same statement right after CREATE, so tables created without
            // data_version gain it.
            ensureVersionColumn(statement);
            CobblemonSnap.LOGGER.info("SNAP STORAGE: MySQL backend ready (table: {}, scope: {})", tableName, scope);
        } catch (Exception e) {
            // The pool is closed before rethrowing, so a failed constructor does not leave
            // connections open.
            dataSource.close();
            throw new RuntimeException("Failed to initialize MySQL storage table " + tableName, e);
        }
    }

    private static String buildJdbcUrl(SnapStorageConfig.MySqlSettings settings) {
        // Blank or missing settings default to local host, port 3306 and database cobblemon_snap.
        String host = settings.host == null || settings.host.isBlank() ? "127.0.0.1" : settings.host.trim();
        int port = settings.port <= 0 ? 3306 : settings.port;
        String database = settings.database == null || settings.database.isBlank() ? "cobblemon_snap" : settings.database.trim();
        String parameters = settings.parameters == null ? "" : settings.parameters.trim();

        String base = "jdbc:mysql://" + host + ":" + port + "/" + database;
        if (parameters.isEmpty()) {
            return base;
        }

        // "?a=b" is appended as given and "a=b" gets a "?" prefix, so either form yields one query
        // string.
        if (parameters.startsWith("?")) {
            return base + parameters;
        }

        return base + "?" + parameters;
    }

    private static String sanitizeIdentifier(String value, String fallback) {
        if (value == null) {
            return fallback;
        }

        String trimmed = value.trim();
        // The regex needs at least one character, so an empty or all-space name also falls back; a
        // name with a space, such as "snap data", falls back with a warning.
        if (trimmed.matches("[A-Za-z0-9_]+")) {
            return trimmed;
        }

        CobblemonSnap.LOGGER.warn("SNAP STORAGE: Invalid SQL identifier '{}', using fallback '{}'", value, fallback);
        return fallback;
    }

    private PlayerDataSaveResult insertNew(UUID playerUuid, String serializedData) {
        try (Connection connection = dataSource.getConnection();
                PreparedStatement statement = connection.prepareStatement(insertSql)) {
            statement.setString(1, scope);
            statement.setString(2, playerUuid.toString());
            statement.setString(3, serializedData);
            statement.executeUpdate();
            return PlayerDataSaveResult.success(0);
        } catch (SQLIntegrityConstraintViolationException ex) {
            return PlayerDataSaveResult.conflict(fetchCurrentRevision(playerUuid));
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to insert MySQL data for player {}", playerUuid, e);
            return PlayerDataSaveResult.error();
        }
    }

    private PlayerDataSaveResult updateExisting(UUID playerUuid, String serializedData, long expectedRevision) {
        try (Connection connection = dataSource.getConnection();
                PreparedStatement statement = connection.prepareStatement(updateSql)) {
            // Example: an expected revision of 3 writes 4, but only if the row still holds 3.
            long nextRevision = expectedRevision + 1L;
            statement.setString(1, serializedData);
            statement.setLong(2, nextRevision);
            statement.setString(3, scope);
            statement.setString(4, playerUuid.toString());
            statement.setLong(5, expectedRevision);

            int updated = statement.executeUpdate();
            if (updated == 1) {
                return PlayerDataSaveResult.success(nextRevision);
            } else {
                // Zero updated rows covers both a stale revision and a deleted row; in the latter
                // case fetchCurrentRevision returns -1.
                return PlayerDataSaveResult.conflict(fetchCurrentRevision(playerUuid));
            }
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to update MySQL data for player {}", playerUuid, e);
            return PlayerDataSaveResult.error();
        }
    }

    /**
     * Returns the stored version, or -1 when there is no row or any error occurs; errors are
     * swallowed here.
     */
    private long fetchCurrentRevision(UUID playerUuid) {
        try (Connection connection = dataSource.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(revisionSql)) {
                statement.setString(1, scope);
                statement.setString(2, playerUuid.toString());
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        return resultSet.getLong("data_version");
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    private void ensureVersionColumn(Statement statement) throws SQLException {
        try {
            // The ALTER is attempted on every start, even on a table just created with the column.
            // A SQLException with error code 1060 is ignored, and any other code propagates to
            // ensureTableExists, which closes the pool.
            statement.execute("ALTER TABLE `" + tableName + "` ADD COLUMN data_version BIGINT NOT NULL DEFAULT 0");
        } catch (SQLException e) {
            if (e.getErrorCode() != 1060) {
                throw e;
            }
        }
    }
}
