package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5219;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): MinecraftServer, with one world saved in one folder. Console output is printed.
 */
public class MinecraftServer {
    private final Path worldDirectory;
    private final String levelName;
    private final class_1937 overworld = new class_1937();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();

    public MinecraftServer(Path worldDirectory, String levelName) {
        this.worldDirectory = worldDirectory;
        this.levelName = levelName;
    }

    /** getCommandSource: the console, at level 4 */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4, line -> System.out.println("[console] " + line));
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getSavePath */
    public Path method_27050(class_5218 savePath) {
        return worldDirectory.resolve(savePath.relativePath);
    }

    /** getSaveProperties */
    public class_5219 method_27728() {
        return () -> levelName;
    }

    /** Host side only: the one world. */
    public class_1937 overworld() {
        return overworld;
    }
}
