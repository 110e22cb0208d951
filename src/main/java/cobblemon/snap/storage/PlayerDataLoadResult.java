/*
 * Outcome of a player data load. data is non-null only for FOUND, and NOT_FOUND and ERROR both
 * carry revision -1.
 */
package cobblemon.snap.storage;

import cobblemon.snap.data.PlayerSnapData;

/**
 * revision is a backend-specific version; the file backend always reports -1, even when FOUND.
 */
public record PlayerDataLoadResult(Status status, PlayerSnapData data, long revision) {
    public enum Status {
        FOUND,
        NOT_FOUND,
        ERROR
    }

    public static PlayerDataLoadResult found(PlayerSnapData data, long revision) {
        return new PlayerDataLoadResult(Status.FOUND, data, revision);
    }

    public static PlayerDataLoadResult notFound() {
        return new PlayerDataLoadResult(Status.NOT_FOUND, null, -1);
    }

    public static PlayerDataLoadResult error() {
        return new PlayerDataLoadResult(Status.ERROR, null, -1);
    }
}
