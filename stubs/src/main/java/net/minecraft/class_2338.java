package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): BlockPos.
 */
public class class_2338 {
    private final int x;
    private final int y;
    private final int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        // Mixes the coordinates in another order than the game's Vec3i hash.
        return (x * 31 + y) * 31 + z;
    }
}
