package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): ServerCommandSource. Feedback and errors go to the output it was made with.
 */
public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final boolean silent;
    private final Consumer<String> output;

    public class_2168(MinecraftServer server, class_1297 entity, int level, Consumer<String> output) {
        this(server, entity, level, false, output);
    }

    private class_2168(MinecraftServer server, class_1297 entity, int level, boolean silent, Consumer<String> output) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.silent = silent;
        this.output = output;
    }

    /** withLevel */
    public class_2168 method_9206(int newLevel) {
        return new class_2168(server, entity, newLevel, silent, output);
    }

    /** withSilent */
    public class_2168 method_9217() {
        return new class_2168(server, entity, level, true, output);
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // broadcastToOps is ignored here, while the game also relays such feedback to other
        // operators.
        if (!silent) {
            output.accept(feedback.get().getString());
        }
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        if (!silent) {
            // The error: prefix stands in for the game's red error styling.
            output.accept("error: " + message.getString());
        }
    }

    /** hasPermissionLevel */
    public boolean method_9259(int required) {
        return level >= required;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }
}
