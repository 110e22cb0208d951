package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): ServerPlayNetworkHandler.
 */
public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    /** getPlayer */
    public class_3222 method_32311() {
        return player;
    }
}
