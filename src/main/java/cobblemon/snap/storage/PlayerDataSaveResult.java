/*
 * Immutable outcome of a player-data write: SUCCESS carries the new revision, CONFLICT the
 * revision found in storage, and ERROR uses -1 because no revision is known.
 */
package cobblemon.snap.storage;

public record PlayerDataSaveResult(Status status, long revision) {
    public enum Status {
        SUCCESS,
        CONFLICT,
        ERROR
    }

    public static PlayerDataSaveResult success(long revision) {
        return new PlayerDataSaveResult(Status.SUCCESS, revision);
    }

    public static PlayerDataSaveResult conflict(long currentRevision) {
        return new PlayerDataSaveResult(Status.CONFLICT, currentRevision);
    }

    public static PlayerDataSaveResult error() {
        return new PlayerDataSaveResult(Status.ERROR, -1L);
    }
}
