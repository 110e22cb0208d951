package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Item. Every item stacks to 64 here.
 */
public class class_1792 {
    public class_1792(class_1793 settings) {
    }

    /** use */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return new class_1271<>();
    }

    /** Its registry id, as the game prints an item. */
    @Override
    public String toString() {
        return class_7923.field_41178.idOf(this);
    }

    /** Settings */
    public static class class_1793 {
    }
}
