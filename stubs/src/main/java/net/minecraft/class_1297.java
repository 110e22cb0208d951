package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Entity, with only its identity, world, position and look direction.
 */
public class class_1297 {
    private final UUID uuid;
    private final String name;
    private final class_1937 world;
    private final double eyeHeight;
    private class_243 pos = new class_243(0, 0, 0);
    private class_243 look = new class_243(0, 0, 1);

    public class_1297(class_1937 world, UUID uuid, String name, double eyeHeight) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
        this.eyeHeight = eyeHeight;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getName */
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** getServer */
    public MinecraftServer method_5682() {
        return null;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getPos */
    public class_243 method_19538() {
        return pos;
    }

    /** getEyePos */
    public class_243 method_33571() {
        return new class_243(pos.field_1352, pos.field_1351 + eyeHeight, pos.field_1350);
    }

    /** getRotationVector: a unit vector */
    public class_243 method_5720() {
        return look;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    /** Host side only: stands the entity at a position, looking towards a point. */
    public void place(class_243 position, class_243 lookAt) {
        pos = position;
        class_243 eye = method_33571();
        double dx = lookAt.field_1352 - eye.field_1352;
        double dy = lookAt.field_1351 - eye.field_1351;
        double dz = lookAt.field_1350 - eye.field_1350;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        look = length == 0 ? look : new class_243(dx / length, dy / length, dz / length);
    }
}
