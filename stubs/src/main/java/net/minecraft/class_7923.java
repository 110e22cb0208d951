package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Registries, with the item registry only.
 */
public class class_7923 {
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        // Vanilla items register themselves when Items is loaded.
        class_1802.field_8162.getClass();
    }
}
