package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): CommandManager. Made with the server, when Fabric's command registration callback
 * runs. It records each command it is given and runs it through the dispatcher.
 */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    /** Host side only: every command given, in order. */
    public final List<String> executed = new CopyOnWriteArrayList<>();

    public class_2170() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    /** executeWithPrefix: a failing command answers the source with an error. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        executed.add(line);
        System.out.println("[host] command: " + line);
        try {
            dispatcher.execute(line, source);
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** RegistrationEnvironment */
    public enum class_5364 {
    }
}
