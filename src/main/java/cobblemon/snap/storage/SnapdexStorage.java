/*
 * Caches each player's snapdex data in memory and persists it through a backend chosen lazily from
 * the storage config. MySQL is used when configured and its setup succeeds; otherwise the
 * world-scoped file backend is used, which is also kept as a read-only fallback and import source.
 * Writes are optimistic: each passes the last revision seen for the player, and a conflict or
 * MySQL failure puts the player on a block list until a load or recovery clears it. Saves are
 * serialized on the caller's thread and written by one daemon thread that coalesces repeated saves
 * per player into the newest payload. clearCache writes everything, closes the backend and resets
 * all state for the next world.
 */
package cobblemon.snap.storage;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SnapdexStorage {
    /**
     * Returned by recoverPlayer with a readable message saying which recovery path was taken.
     */
    public record RecoveryResult(boolean success, String message) {}

    /**
     * Live data per player. Entries are filled by computeIfAbsent and removed only by
     * recoverPlayer or clearCache.
     */
    private final Map<UUID, PlayerSnapData> playerDataCache = new ConcurrentHashMap<>();
    /**
     * Last revision the backend confirmed for each player, passed as the expected revision on the
     * next write; -1 means no stored row is known.
     */
    private final Map<UUID, Long> playerRevisions = new ConcurrentHashMap<>();
    /**
     * Kept in step with blockedSaveReasons by blockPlayer and unblockPlayer.
     */
    private final Set<UUID> blockedSavePlayers = ConcurrentHashMap.newKeySet();
    private final Map<UUID, String> blockedSaveReasons = new ConcurrentHashMap<>();
    /**
     * Newest serialized payload waiting to be written per player. A later save overwrites an
     * unwritten earlier one, so only the latest state reaches storage.
     */
    private final Map<UUID, String> latestSavePayloads = new ConcurrentHashMap<>();
    /**
     * Players with a worker queued or running. A successful add is the claim that stops a second
     * worker for the same player.
     */
    private final Set<UUID> saveWorkerActive = ConcurrentHashMap.newKeySet();
    private final SnapStorageConfig config;
    /**
     * Guards the lazy creation of backends in initializePersistenceIfNeeded.
     */
    private final Object persistenceLock = new Object();

    /**
     * Single writer thread. It is replaced after clearCache, because a shut-down executor accepts
     * no new tasks.
     */
    private volatile ExecutorService saveExecutor = createSaveExecutor();
    private volatile PlayerDataPersistence persistence;
    /**
     * Holds the file backend once initialized, even when MySQL is active, so MySQL read errors and
     * imports have a file source.
     */
    private volatile FilePlayerDataPersistence fileFallbackPersistence;
    /**
     * True only after the MySQL backend was created successfully. It turns on importing and the
     * write blocking in performSave.
     */
    private volatile boolean mysqlActive = false;
    /**
     * Set during clearCache, so saves run synchronously and workers stop picking up payloads.
     */
    private volatile boolean shuttingDown = false;

    /**
     * Plain fields set by setCurrentWorld and copied into each backend when
     * initializePersistenceIfNeeded creates it.
     */
    private Path worldPath;
    private UUID worldUuid;
    private String worldName;

    /**
     * Only the config is read here. Backends are created on first use, so no database connection
     * is attempted at construction.
     */
    public SnapdexStorage() {
        this.config = SnapStorageConfig.loadOrCreate();
        CobblemonSnap.LOGGER.info(
                "SNAP STORAGE: Config loaded (backend: {})",
                config.getBackendType().name().toLowerCase()
        );
    }

    /**
     * Forwards the world to backends that already exist. Backends created later read these fields
     * during initialization.
     */
    public void setCurrentWorld(UUID worldUuid, String worldName, Path worldPath) {
        this.worldUuid = worldUuid;
        this.worldName = worldName;
        this.worldPath = worldPath;

        PlayerDataPersistence active = persistence;
        if (active != null) {
            active.updateWorldContext(worldUuid, worldName, worldPath);
        }

        FilePlayerDataPersistence fallback = fileFallbackPersistence;
        if (fallback != null) {
            fallback.updateWorldContext(worldUuid, worldName, worldPath);
        }

        CobblemonSnap.LOGGER.info("SNAP: World set to {} ({})", worldName, worldUuid);
    }

    /**
     * Order matters. A backend is ensured first so there is something to save to, and shuttingDown
     * is set so new saves run synchronously and workers return early. Then come the idle waits, a
     * synchronous save of every cached player and the executor shutdown. Only after that is the
     * backend flushed and closed and all state reset.
     */
    public void clearCache() {
        initializePersistenceIfNeeded();
        shuttingDown = true;
        // A write in progress is let finish first, so it does not race the loop's write of the
        // same player with the same expected revision.
        for (UUID playerUuid : Set.copyOf(saveWorkerActive)) {
            // Each wait gives up after 2.5 s, and the save loop below runs anyway.
            waitForPlayerWorkerIdle(playerUuid, 2500L);
        }
        // Every cached player is written, including unchanged ones; under MySQL, blocked players
        // are skipped inside performSave.
        for (Map.Entry<UUID, PlayerSnapData> entry : playerDataCache.entrySet()) {
            savePlayerDataSync(entry.getKey(), entry.getValue());
        }
        // Pending payloads are dropped because the loop above already wrote each player's current
        // in-memory state.
        latestSavePayloads.clear();
        saveWorkerActive.clear();

        shutdownSaveExecutor();
        PlayerDataPersistence active = persistence;
        if (active != null) {
            try {
                active.flush();
            } catch (Exception e) {
                CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to flush {} backend", active.getBackendName(), e);
            }
            try {
                active.close();
            } catch (Exception e) {
                CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to close {} backend", active.getBackendName(), e);
            }
        }

        playerDataCache.clear();
        playerRevisions.clear();
        blockedSavePlayers.clear();
        blockedSaveReasons.clear();
        persistence = null;
        fileFallbackPersistence = null;
        mysqlActive = false;
        // A new executor is made before shuttingDown is cleared, so the next asynchronous save has
        // a thread to run on.
        saveExecutor = createSaveExecutor();
        shuttingDown = false;
        CobblemonSnap.LOGGER.info("SNAP: Cache cleared and data saved");
    }

    /**
     * Returns the live cached object, so callers mutate it directly and must call savePlayerData
     * to persist the change. computeIfAbsent makes concurrent callers for one player share a
     * single load.
     */
    public PlayerSnapData getPlayerSnapData(UUID playerUuid) {
        initializePersistenceIfNeeded();
        return playerDataCache.computeIfAbsent(playerUuid, this::loadPlayerData);
    }

    /**
     * The containsKey check only avoids the debug log for cached players; computeIfAbsent would
     * skip loading them anyway.
     */
    public void preloadPlayerData(UUID playerUuid) {
        initializePersistenceIfNeeded();
        if (!playerDataCache.containsKey(playerUuid)) {
            playerDataCache.computeIfAbsent(playerUuid, this::loadPlayerData);
            CobblemonSnap.LOGGER.debug("SNAP: Preloaded snapdex data for player {}", playerUuid);
        }
    }

    /**
     * Chooses a player's starting state and revision. FOUND data clears any block and records its
     * revision. ERROR blocks the player and returns file data or an empty record. Anything else
     * may trigger a MySQL import; failing that, a new empty record starts at revision -1.
     */
    private PlayerSnapData loadPlayerData(UUID playerUuid) {
        PlayerDataPersistence active = persistence;
        if (active != null) {
            PlayerDataLoadResult result = active.loadPlayerData(playerUuid);
            if (result.status() == PlayerDataLoadResult.Status.FOUND) {
                unblockPlayer(playerUuid);
                playerRevisions.put(playerUuid, result.revision());
                CobblemonSnap.LOGGER.debug(
                        "SNAP STORAGE: Loaded {} data for player {} (rev {})",
                        active.getBackendName(),
                        playerUuid,
                        result.revision()
                );
                return result.data();
            }
            if (result.status() == PlayerDataLoadResult.Status.ERROR) {
                blockPlayer(playerUuid, "read_error");
                CobblemonSnap.LOGGER.error(
                        "SNAP STORAGE: Read error for player {} on {} backend. Writes are blocked for this player until restart/reload.",
                        playerUuid,
                        active.getBackendName()
                );
                return loadFallbackReadonly(playerUuid);
            }
        }

        // Reached on any status other than FOUND and ERROR, or when no backend exists; only with
        // MySQL active is file data seeded into the database.
        if (mysqlActive && config.importFileDataOnMissing) {
            PlayerSnapData imported = importFromFileIntoMysql(playerUuid, active);
            if (imported != null) {
                return imported;
            }
        }

        unblockPlayer(playerUuid);
        // -1 is the same expected revision importFromFileIntoMysql uses for a first insert,
        // meaning no stored row is known.
        playerRevisions.put(playerUuid, -1L);
        CobblemonSnap.LOGGER.debug("SNAP: Creating new snapdex data for player {}", playerUuid);
        return new PlayerSnapData(playerUuid);
    }

    /**
     * Players not in the cache are ignored. The data is serialized here on the caller's thread, so
     * the worker writes a snapshot, and later edits to the live object need another save call.
     */
    public void savePlayerData(UUID playerUuid) {
        initializePersistenceIfNeeded();
        PlayerSnapData data = playerDataCache.get(playerUuid);
        if (data == null) {
            return;
        }

        // During clearCache the executor is being shut down, so the write happens on the calling
        // thread instead.
        if (shuttingDown) {
            savePlayerDataSync(playerUuid, data);
            return;
        }

        latestSavePayloads.put(playerUuid, data.toJson().toString());
        scheduleSaveWorker(playerUuid);
    }

    public void recordPhoto(UUID playerUuid, PhotoData photo) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        // Read before the photo is added, so the flag reflects the state prior to this photo.
        boolean isNewSpecies = !data.hasPhotographed(photo.species());

        data.recordPhoto(photo);
        savePlayerData(playerUuid);

        CobblemonSnap.LOGGER.info("SNAP: Recorded photo of {} for player {} (score: {}, new species: {})",
                photo.species(), playerUuid, photo.totalScore(), isNewSpecies);
    }

    public void markSpeciesSeen(UUID playerUuid, String species) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        // Saves only when the species was unseen, so repeat sightings queue no write.
        if (!data.hasSeen(species)) {
            data.markSpeciesSeen(species);
            savePlayerData(playerUuid);
        }
    }

    public boolean isNewSpeciesPhoto(UUID playerUuid, String species) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        return !data.hasPhotographed(species);
    }

    public boolean isNewHighScore(UUID playerUuid, String species, int score) {
        PlayerSnapData data = getPlayerSnapData(playerUuid);
        PhotoData best = data.getBestPhoto(species);
        // The comparison is strict: a score of 80 against a best of 80 is not a new high score.
        // With no best photo, any score counts.
        return best == null || score > best.totalScore();
    }

    public UUID getWorldUuid() {
        return worldUuid;
    }

    public String getWorldName() {
        return worldName;
    }

    public String getConfiguredBackendName() {
        return config.getBackendType().name().toLowerCase();
    }

    /**
     * Can differ from getConfiguredBackendName when MySQL setup failed and the file backend took
     * over. Calling it may trigger backend initialization.
     */
    public String getActiveBackendName() {
        initializePersistenceIfNeeded();
        PlayerDataPersistence active = persistence;
        return active == null ? "unknown" : active.getBackendName();
    }

    public int getCachedPlayerCount() {
        return playerDataCache.size();
    }

    public int getPendingSaveCount() {
        // At most one pending payload exists per player, so this counts players with unwritten
        // changes.
        return latestSavePayloads.size();
    }

    public int getActiveSaveWorkerCount() {
        return saveWorkerActive.size();
    }

    public int getBlockedPlayerCount() {
        return blockedSavePlayers.size();
    }

    public Set<UUID> getBlockedPlayersSnapshot() {
        // Returns a copy, so callers can iterate it while blocks change.
        return Set.copyOf(blockedSavePlayers);
    }

    public String getBlockedPlayerReason(UUID playerUuid) {
        // Players that are not blocked report "unknown".
        return blockedSaveReasons.getOrDefault(playerUuid, "unknown");
    }

    public boolean isPlayerWriteBlocked(UUID playerUuid) {
        return blockedSavePlayers.contains(playerUuid);
    }

    /**
     * Polls every 25 ms until no payload is pending and no worker is active, then flushes the
     * backend. The timeout is raised to at least 100 ms, so 30 becomes 100. Returns false on flush
     * failure, or when time runs out or an interrupt arrives with work still pending. The final
     * check returns true, without a flush, if the queue drained during the last sleep.
     */
    public boolean flushPendingSaves(long timeoutMs) {
        initializePersistenceIfNeeded();
        long boundedTimeout = Math.max(100L, timeoutMs);
        // Converts milliseconds to nanoseconds, so 100 ms becomes 100,000,000 ns past the current
        // nanoTime.
        long deadline = System.nanoTime() + boundedTimeout * 1_000_000L;
        while (System.nanoTime() < deadline) {
            if (latestSavePayloads.isEmpty() && saveWorkerActive.isEmpty()) {
                PlayerDataPersistence active = persistence;
                if (active != null) {
                    try {
                        active.flush();
                    } catch (Exception e) {
                        CobblemonSnap.LOGGER.error("SNAP STORAGE: Failed to flush {} backend", active.getBackendName(), e);
                        return false;
                    }
                }
                return true;
            }
            try {
                Thread.sleep(25L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return latestSavePayloads.isEmpty() && saveWorkerActive.isEmpty();
    }

    /**
     * Drops the cached copy and reloads the player from the backend. The player is blocked and the
     * pending payload removed first, so no new write of the stale state starts. It then waits up
     * to 2.5 s for a running worker before touching the cache.
     */
    public RecoveryResult recoverPlayer(UUID playerUuid) {
        if (playerUuid == null) {
            return new RecoveryResult(false, "Invalid player UUID.");
        }

        initializePersistenceIfNeeded();
        PlayerDataPersistence active = persistence;
        if (active == null) {
            return new RecoveryResult(false, "Storage backend is not initialized.");
        }

        blockPlayer(playerUuid, "admin_recovery_in_progress");
        latestSavePayloads.remove(playerUuid);
        if (!waitForPlayerWorkerIdle(playerUuid, 2500L)) {
            blockPlayer(playerUuid, "admin_recovery_timeout");
            return new RecoveryResult(false, "Timed out waiting for active save worker to stop for player.");
        }

        playerDataCache.remove(playerUuid);
        playerRevisions.remove(playerUuid);

        PlayerDataLoadResult result = active.loadPlayerData(playerUuid);
        if (result.status() == PlayerDataLoadResult.Status.FOUND) {
            playerDataCache.put(playerUuid, result.data());
            playerRevisions.put(playerUuid, result.revision());
            unblockPlayer(playerUuid);
            return new RecoveryResult(true, "Recovered player data from " + active.getBackendName() + " (rev " + result.revision() + ").");
        }

        // Mirrors a normal load: with MySQL and no row, file data may be imported.
        if (result.status() == PlayerDataLoadResult.Status.NOT_FOUND && mysqlActive && config.importFileDataOnMissing) {
            PlayerSnapData imported = importFromFileIntoMysql(playerUuid, active);
            // An import that ended with the player blocked failed, and the player stays blocked.
            if (imported != null && isPlayerWriteBlocked(playerUuid)) {
                return new RecoveryResult(false, "Importing file data into MySQL failed. Player remains write-blocked.");
            }
            // Whether the import succeeded or found an existing row after a conflict, it has
            // already recorded the revision and cleared the block.
            if (imported != null) {
                playerDataCache.put(playerUuid, imported);
                return new RecoveryResult(true, "No DB row existed. Imported file data and recovered player.");
            }
        }

        // Also reached when the import found no file data to use.
        if (result.status() == PlayerDataLoadResult.Status.NOT_FOUND) {
            playerDataCache.put(playerUuid, new PlayerSnapData(playerUuid));
            playerRevisions.put(playerUuid, -1L);
            unblockPlayer(playerUuid);
            return new RecoveryResult(true, "No existing backend data found. Player cache reset to empty.");
        }

        // Any other status, such as ERROR, keeps the player blocked with a reason that names the
        // recovery attempt.
        blockPlayer(playerUuid, "admin_recovery_read_error");
        return new RecoveryResult(false, "Backend read failed during recovery. Player remains write-blocked.");
    }

    /**
     * Double-checked lazy creation: the read of the volatile field keeps the common path
     * lock-free, and the recheck under the lock stops two threads from both creating backends. The
     * file backend is always created and kept as a fallback. MySQL becomes the active backend only
     * if its constructor succeeds; otherwise the error is logged and the file backend is used.
     */
    private void initializePersistenceIfNeeded() {
        if (persistence != null) {
            return;
        }

        synchronized (persistenceLock) {
            if (persistence != null) {
                return;
            }

            FilePlayerDataPersistence fileBackend = new FilePlayerDataPersistence();
            fileBackend.updateWorldContext(worldUuid, worldName, worldPath);
            fileFallbackPersistence = fileBackend;

            if (config.getBackendType() == StorageBackendType.MYSQL) {
                try {
                    MySqlPlayerDataPersistence mysqlBackend = new MySqlPlayerDataPersistence(config.mysql);
                    mysqlBackend.updateWorldContext(worldUuid, worldName, worldPath);
                    // The backend is published only after its world context is set, so threads
                    // that see it non-null get a configured instance.
                    this.persistence = mysqlBackend;
                    this.mysqlActive = true;
                    CobblemonSnap.LOGGER.info(
                            "SNAP STORAGE: Using MySQL backend (scope: {}, table: {})",
                            config.mysql.scope,
                            config.mysql.table
                    );
                    return;
                } catch (Exception e) {
                    CobblemonSnap.LOGGER.error(
                            "SNAP STORAGE: Failed to initialize MySQL backend. Falling back to file storage.",
                            e
                    );
                }
            }

            this.persistence = fileBackend;
            this.mysqlActive = false;
            CobblemonSnap.LOGGER.info("SNAP STORAGE: Using file backend");
        }
    }

    /**
     * The set and the reason map are updated together; a second block simply overwrites the
     * reason.
     */
    private void blockPlayer(UUID playerUuid, String reason) {
        blockedSavePlayers.add(playerUuid);
        blockedSaveReasons.put(playerUuid, reason);
    }

    private void unblockPlayer(UUID playerUuid) {
        blockedSavePlayers.remove(playerUuid);
        blockedSaveReasons.remove(playerUuid);
    }

    /**
     * Used after the primary backend failed to read. It returns file data when the file has the
     * player, otherwise an empty record; the caller has already blocked the player.
     */
    private PlayerSnapData loadFallbackReadonly(UUID playerUuid) {
        FilePlayerDataPersistence fallback = fileFallbackPersistence;
        if (fallback != null) {
            PlayerDataLoadResult fallbackResult = fallback.loadPlayerData(playerUuid);
            if (fallbackResult.status() == PlayerDataLoadResult.Status.FOUND) {
                CobblemonSnap.LOGGER.warn(
                        "SNAP STORAGE: Using fallback file data for player {} in read-only mode due to backend read failure.",
                        playerUuid
                );
                return fallbackResult.data();
            }
        }
        return new PlayerSnapData(playerUuid);
    }

    /**
     * Writes the file record with expected revision -1, as a first insert. SUCCESS adopts the
     * returned revision. CONFLICT means a row already exists, so it is reloaded and preferred over
     * the file data. Returns null only when there is no file data or a backend is missing. Any
     * other failure still returns the file data but leaves the player blocked, which recoverPlayer
     * checks for.
     */
    private PlayerSnapData importFromFileIntoMysql(UUID playerUuid, PlayerDataPersistence active) {
        FilePlayerDataPersistence fallback = fileFallbackPersistence;
        if (fallback == null || active == null) {
            return null;
        }

        PlayerDataLoadResult fileResult = fallback.loadPlayerData(playerUuid);
        if (fileResult.status() != PlayerDataLoadResult.Status.FOUND) {
            return null;
        }

        PlayerSnapData fileData = fileResult.data();
        PlayerDataSaveResult importResult = active.savePlayerData(playerUuid, fileData.toJson().toString(), -1L);

        if (importResult.status() == PlayerDataSaveResult.Status.SUCCESS) {
            unblockPlayer(playerUuid);
            playerRevisions.put(playerUuid, importResult.revision());
            CobblemonSnap.LOGGER.info("SNAP STORAGE: Imported file data for player {} into MySQL backend.", playerUuid);
            return fileData;
        }

        if (importResult.status() == PlayerDataSaveResult.Status.CONFLICT) {
            PlayerDataLoadResult existing = active.loadPlayerData(playerUuid);
            if (existing.status() == PlayerDataLoadResult.Status.FOUND) {
                unblockPlayer(playerUuid);
                playerRevisions.put(playerUuid, existing.revision());
                CobblemonSnap.LOGGER.info(
                        "SNAP STORAGE: MySQL row already existed for player {} (rev {}). Using database data.",
                        playerUuid,
                        existing.revision()
                );
                return existing.data();
            }
        }

        // Reached on ERROR, or on a CONFLICT whose reload did not find the row.
        blockPlayer(playerUuid, "import_failed");
        CobblemonSnap.LOGGER.error(
                "SNAP STORAGE: Failed to import file data for player {} into MySQL. Writes are blocked for this player.",
                playerUuid
        );
        return fileData;
    }

    /**
     * Serializes and writes on the calling thread, bypassing the payload map and the worker.
     */
    private void savePlayerDataSync(UUID playerUuid, PlayerSnapData data) {
        PlayerDataPersistence active = persistence;
        if (active == null || data == null) {
            return;
        }
        performSave(playerUuid, data.toJson().toString(), active);
    }

    /**
     * add returns false when a worker for this player is already queued or running; that worker
     * picks up the newer payload, so no second task is queued. If the executor is gone, the claim
     * is released so a later call can try again.
     */
    private void scheduleSaveWorker(UUID playerUuid) {
        if (shuttingDown) {
            return;
        }
        if (!saveWorkerActive.add(playerUuid)) {
            return;
        }

        ExecutorService executor = saveExecutor;
        if (executor == null || executor.isShutdown()) {
            saveWorkerActive.remove(playerUuid);
            return;
        }

        executor.execute(() -> runSaveWorker(playerUuid));
    }

    /**
     * Removes the payload only if it was not replaced during the write; remove(key, value) keeps a
     * newer payload. For example, if A is written while B arrives, current is B, so the loop
     * writes B next. A failed save ends the worker.
     */
    private void runSaveWorker(UUID playerUuid) {
        try {
            // Keep saving until the stored payload matches the one just written
            while (true) {
                if (shuttingDown) {
                    return;
                }

                String payload = latestSavePayloads.get(playerUuid);
                if (payload == null) {
                    return;
                }

                PlayerDataPersistence active = persistence;
                if (active == null) {
                    return;
                }

                boolean saved = performSave(playerUuid, payload, active);
                if (!saved) {
                    return;
                }

                String current = latestSavePayloads.get(playerUuid);
                if (current != null && current.equals(payload)) {
                    latestSavePayloads.remove(playerUuid, payload);
                    return;
                }
            }
        } finally {
            // The claim is released before this recheck. A payload stored after the loop's last
            // look would otherwise wait, because savePlayerData could not schedule while the claim
            // was held. Blocked players and shutdown are excluded.
            saveWorkerActive.remove(playerUuid);
            if (!shuttingDown
                    && latestSavePayloads.containsKey(playerUuid)
                    && !blockedSavePlayers.contains(playerUuid)) {
                scheduleSaveWorker(playerUuid);
            }
        }
    }

    /**
     * Sends the payload with the last known revision and updates state from the result. SUCCESS
     * stores the returned revision, so expected 4 and returned 5 make the next write expect 5, and
     * it clears any block. CONFLICT blocks the player on any backend. A plain error blocks only
     * under MySQL; on the file backend the payload is simply dropped. Returns true only on
     * SUCCESS.
     */
    private boolean performSave(UUID playerUuid, String serializedData, PlayerDataPersistence active) {
        // Under MySQL, blocked players are not written and their pending payload is discarded.
        if (mysqlActive && blockedSavePlayers.contains(playerUuid)) {
            latestSavePayloads.remove(playerUuid);
            return false;
        }

        // Falls back to -1 when no revision is recorded, for example after clearCache emptied the
        // map.
        long expectedRevision = playerRevisions.getOrDefault(playerUuid, -1L);
        PlayerDataSaveResult result = active.savePlayerData(playerUuid, serializedData, expectedRevision);

        if (result.status() == PlayerDataSaveResult.Status.SUCCESS) {
            playerRevisions.put(playerUuid, result.revision());
            unblockPlayer(playerUuid);
            return true;
        }

        if (result.status() == PlayerDataSaveResult.Status.CONFLICT) {
            blockPlayer(playerUuid, "write_conflict(expected=" + expectedRevision + ", actual=" + result.revision() + ")");
            latestSavePayloads.remove(playerUuid);
            CobblemonSnap.LOGGER.error(
                    "SNAP STORAGE: Write conflict for player {} (expected rev {}, found rev {}). Writes are blocked to prevent data loss.",
                    playerUuid,
                    expectedRevision,
                    result.revision()
            );
            return false;
        }

        if (mysqlActive) {
            blockPlayer(playerUuid, "write_error");
            latestSavePayloads.remove(playerUuid);
            CobblemonSnap.LOGGER.error(
                    "SNAP STORAGE: Write failed for player {} on MySQL backend. Writes are blocked for this player.",
                    playerUuid
            );
        } else {
            latestSavePayloads.remove(playerUuid);
        }

        return false;
    }

    /**
     * shutdownNow interrupts a running worker and discards queued tasks, then waits up to 5 s. An
     * interrupt during the wait restores the flag and stops waiting.
     */
    private void shutdownSaveExecutor() {
        ExecutorService executor = saveExecutor;
        if (executor == null) {
            return;
        }
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Polls every 15 ms with a timeout of at least 50 ms. Returns true only if the player has no
     * worker claim at the end, and returns false at once when interrupted.
     */
    private boolean waitForPlayerWorkerIdle(UUID playerUuid, long timeoutMs) {
        long deadline = System.nanoTime() + Math.max(50L, timeoutMs) * 1_000_000L;
        while (saveWorkerActive.contains(playerUuid) && System.nanoTime() < deadline) {
            try {
                Thread.sleep(15L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return !saveWorkerActive.contains(playerUuid);
    }

    /**
     * One thread means writes for all players run one after another. The thread is a daemon, so it
     * does not keep the JVM alive.
     */
    private static ExecutorService createSaveExecutor() {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "snap-storage-writer");
            thread.setDaemon(true);
            return thread;
        });
    }
}
