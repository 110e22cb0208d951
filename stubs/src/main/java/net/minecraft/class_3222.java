package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): ServerPlayerEntity. Its command source is at level 0 and prints to the player.
 */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, class_1937 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    /** getCommandSource */
    public class_2168 method_5671() {
        String name = method_5477().getString();
        return new class_2168(server, this, 0, line -> System.out.println("[to " + name + "] " + line));
    }
}
