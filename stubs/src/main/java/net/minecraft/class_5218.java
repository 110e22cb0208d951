package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): WorldSavePath.
 */
public final class class_5218 {
    /** ROOT */
    public static final class_5218 field_24188 = new class_5218(".");

    public final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }
}
