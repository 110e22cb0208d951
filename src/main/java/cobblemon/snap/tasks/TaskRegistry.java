package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.minecraft.server.MinecraftServer;

/**
 * Task definitions read from config/cobblemon_snap/tasks.json, beside storage.json. The file is
 * re-read on every reload, so an edit applies at the next sync.
 */
public final class TaskRegistry {
    private static final Gson GSON = new Gson();
    private static final Path CONFIG_PATH = Paths.get("config", "cobblemon_snap", "tasks.json");
    private static final String DEFAULT_TASKS = "/cobblemon_snap/default_tasks.json";

    private static volatile List<TaskDefinition> tasks = List.of();

    private TaskRegistry() {
    }

    public static List<TaskDefinition> getTasks() {
        return tasks;
    }

    /**
     * A missing file is first written from the defaults in the jar. A file that cannot be read or
     * parsed leaves the previous list in place.
     */
    public static void reloadFromServer(MinecraftServer server) {
        try {
            if (!Files.exists(CONFIG_PATH)) {
                Files.createDirectories(CONFIG_PATH.getParent());
                try (InputStream defaults = TaskRegistry.class.getResourceAsStream(DEFAULT_TASKS)) {
                    Files.write(CONFIG_PATH, defaults.readAllBytes());
                }
                CobblemonSnap.LOGGER.info("SNAP TASKS: Created default tasks at {}", CONFIG_PATH.toAbsolutePath());
            }
            TaskDefinition[] loaded = GSON.fromJson(Files.readString(CONFIG_PATH, StandardCharsets.UTF_8), TaskDefinition[].class);
            if (loaded == null) {
                throw new JsonParseException("empty file");
            }
            tasks = List.of(loaded);
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP TASKS: Failed to load tasks from {}. Keeping {} previous tasks.",
                    CONFIG_PATH.toAbsolutePath(), tasks.size(), e);
        }
    }
}
