package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Items: air, plus the vanilla items the shipped tasks name, registered by id.
 */
public class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = register("air");

    static {
        for (String id : new String[] {"paper", "diamond", "emerald", "torch", "experience_bottle", "map"}) {
            register(id);
        }
    }

    private static class_1792 register(String id) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", id), new class_1792(new class_1792.class_1793()));
    }
}
