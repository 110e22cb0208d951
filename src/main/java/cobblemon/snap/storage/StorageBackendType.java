package cobblemon.snap.storage;

import java.util.Locale;

/**
 * Storage backend named by storage.json. Anything that is not a known backend means file storage.
 */
public enum StorageBackendType {
    FILE,
    MYSQL;

    /**
     * Trims and ignores case. Null, blank or unknown names give FILE.
     */
    public static StorageBackendType fromString(String value) {
        if (value == null || value.isBlank()) {
            return FILE;
        }
        try {
            return valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return FILE;
        }
    }
}
