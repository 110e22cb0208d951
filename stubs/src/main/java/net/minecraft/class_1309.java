package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): LivingEntity, with its brain.
 */
public class class_1309 extends class_1297 {
    private final class_4095<class_1309> brain = new class_4095<>();

    public class_1309(class_1937 world, UUID uuid, String name, double eyeHeight) {
        super(world, uuid, name, eyeHeight);
    }

    /** getBrain */
    public class_4095<?> method_18868() {
        return brain;
    }
}
