/*
 * Tracks per-player task progress by matching player events (photos, captures, defeats and changes
 * to the collection percentage) against each registered task's trigger, then advancing or setting
 * that task's progress and saving after every change. Progress lives in the player's stored snap
 * data as a map keyed by task id. getTaskProgressMap adds any missing entries for registered tasks
 * before each read, so lookups find an entry for every registered task. Client actions arrive
 * through handleAction, which claims rewards (items, CobbleDollars, commands), turns in collected
 * items or resets tasks, then resyncs the client. Completed tasks stop advancing until they are
 * reset.
 */
package cobblemon.snap.tasks;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.network.TaskProgressData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Handles task progress updates, reward claims, and processing player actions
 */
public final class TaskHandler {

    /**
     * Static-only utility; the private constructor blocks instances.
     */
    private TaskHandler() {
    }

    /**
     * Storage is keyed by the player's id from method_5667, the same id passed to savePlayerData
     * after each change.
     */
    private static PlayerSnapData getPlayerData(class_3222 player) {
        return CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
    }

    public static List<TaskDefinition> getDefinitions() {
        return TaskRegistry.getTasks();
    }

    /**
     * Returns a new list, so callers such as getSortedProgress may reorder it without touching the
     * stored map. The TaskProgress objects inside are the stored ones, so changing them changes
     * saved state.
     */
    public static List<TaskProgress> getProgressList(class_3222 player) {
        return new ArrayList<>(getTaskProgressMap(player).values());
    }

    /**
     * Null only for ids that are neither registered nor already stored, because the map is filled
     * for every registered task first.
     */
    public static TaskProgress getProgress(class_3222 player, String taskId) {
        return getTaskProgressMap(player).get(taskId);
    }

    /**
     * With no photo, the shiny, form, aspect, pose and activity checks all come out false, so only
     * species, any-photo and legendary tasks can advance. The completion percentage is refreshed
     * afterwards because the capture may have changed it.
     */
    public static void onPhotoCaptured(class_3222 player, String species) {
        if (player == null || species == null) {
            return;
        }
        handlePhotoCaptured(player, species, null);
        updateCompletionPercent(player);
    }

    /**
     * Rejected when the species is missing, since every match starts from it.
     */
    public static void onPhotoCaptured(class_3222 player, PhotoData photo) {
        if (player == null || photo == null || photo.species() == null) {
            return;
        }
        handlePhotoCaptured(player, photo.species(), photo);
        updateCompletionPercent(player);
    }

    public static void onPokemonCaptured(class_3222 player, String species) {
        if (player == null || species == null) {
            return;
        }
        // Matching ignores case, so a target "Pikachu" matches species "pikachu", and each
        // matching task gains one.
        String normalized = species.toLowerCase();
        for (TaskDefinition def : TaskRegistry.getTasks()) {
            TaskTrigger trigger = def.getTrigger();
            if (trigger.getType() == TaskTriggerType.CAPTURE_SPECIES
                    && normalized.equalsIgnoreCase(trigger.getTarget())) {
                incrementProgress(player, def, 1);
            }
        }
        updateCompletionPercent(player);
    }

    public static void onPokemonDefeated(class_3222 player, String species) {
        if (player == null || species == null) {
            return;
        }
        String normalized = species.toLowerCase();
        for (TaskDefinition def : TaskRegistry.getTasks()) {
            TaskTrigger trigger = def.getTrigger();
            if (trigger.getType() == TaskTriggerType.DEFEAT_SPECIES
                    && normalized.equalsIgnoreCase(trigger.getTarget())) {
                incrementProgress(player, def, 1);
            }
        }
        updateCompletionPercent(player);
    }

    /**
     * Sets rather than increments every COMPLETE_PERCENT task to the current collection
     * percentage, which setProgress clamps to the task's amount. With an amount of 50, 47 stores
     * 47, while 73 stores 50 and completes the task.
     */
    public static void updateCompletionPercent(class_3222 player) {
        if (player == null) {
            return;
        }
        PlayerSnapData data = CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
        int percent = data.getCompletionPercentage();
        for (TaskDefinition def : TaskRegistry.getTasks()) {
            TaskTrigger trigger = def.getTrigger();
            if (trigger.getType() == TaskTriggerType.COMPLETE_PERCENT) {
                setProgress(player, def, percent);
            }
        }
    }

    /**
     * Handles COLLECT_ITEM turn-ins and fails without removing anything unless the task exists, is
     * unfinished, names a resolvable item, and the inventory holds at least the trigger's amount
     * across all slots. On success it removes exactly that amount and sets progress to it, which
     * completes the task.
     */
    public static boolean attemptCollectForTask(class_3222 player, String taskId) {
        if (player == null || taskId == null) {
            return false;
        }
        TaskDefinition def = TaskRegistry.getTasks().stream()
                .filter(t -> t.getId().equals(taskId))
                .findFirst()
                .orElse(null);
        if (def == null || def.getTrigger().getType() != TaskTriggerType.COLLECT_ITEM) {
            return false;
        }
        TaskProgress progress = getProgress(player, taskId);
        if (progress == null || progress.isCompleted()) {
            return false;
        }
        String itemId = def.getTrigger().getItemId();
        if (itemId == null) {
            return false;
        }
        class_1792 item = resolveItem(itemId);
        // resolveItem returns this fallback for an id that fails to parse or isn't registered.
        if (item == class_1802.field_8162) {
            return false;
        }
        int needed = def.getTrigger().getAmount();
        if (countItem(player.method_31548(), item) < needed) {
            return false;
        }
        removeItems(player.method_31548(), item, needed);
        setProgress(player, def, needed);
        return true;
    }

    /**
     * Clears one task whatever its state and saves; returns false only when no entry exists.
     */
    public static boolean resetTask(class_3222 player, String taskId) {
        if (player == null || taskId == null) {
            return false;
        }
        TaskProgress progress = getProgress(player, taskId);
        if (progress == null) {
            return false;
        }
        progress.reset();
        CobblemonSnap.getStorage().savePlayerData(player.method_5667());
        return true;
    }

    /**
     * Reset server-side progress for tasks whose reward has been claimed.
     */
    public static int resetReplayProgress(class_3222 player) {
        if (player == null) {
            return 0;
        }

        int resetCount = 0;
        // Only tasks whose reward was claimed are reset, so unfinished or unclaimed ones keep
        // their progress. Data is saved once at the end, and only if something changed; the count
        // tells handleAction whether to resync.
        for (TaskProgress progress : getTaskProgressMap(player).values()) {
            if (!progress.isRewardClaimed()) {
                continue;
            }

            boolean hasState = progress.getProgress() > 0
                    || progress.isCompleted()
                    || progress.isRewardClaimed();
            if (!hasState) {
                continue;
            }

            progress.reset();
            resetCount++;
        }

        if (resetCount > 0) {
            CobblemonSnap.getStorage().savePlayerData(player.method_5667());
        }

        return resetCount;
    }

    /**
     * Grants each reward kind the task defines in a fixed order (items, then CobbleDollars, then
     * commands), then marks the reward claimed and saves.
     */
    public static boolean claimReward(class_3222 player, String taskId) {
        if (player == null || taskId == null) {
            return false;
        }
        TaskProgress progress = getProgress(player, taskId);
        if (progress == null || !progress.canClaimReward()) {
            return false;
        }
        TaskDefinition def = TaskRegistry.getTasks().stream()
                .filter(t -> t.getId().equals(taskId))
                .findFirst()
                .orElse(null);
        if (def == null) {
            return false;
        }
        TaskReward reward = def.getReward();
        if (reward.hasItemRewards()) {
            for (TaskReward.ItemReward itemReward : reward.getItemRewards()) {
                class_1792 item = resolveItem(itemReward.getItemId());
                // A reward item whose id doesn't resolve is skipped silently, and the rest of the
                // reward is still granted.
                if (item == class_1802.field_8162) {
                    continue;
                }
                class_1799 stack = new class_1799(item, itemReward.getCount());
                giveOrDrop(player, stack);
            }
        }
        if (reward.hasCobbleDollars()) {
            CobbleDollarsCompat.addCobbleDollars(player, reward.getCobbleDollars());
        }
        if (reward.hasCommandRewards()) {
            for (String command : reward.getCommandRewards()) {
                // A failing command is logged inside executeRewardCommand and stops neither the
                // other rewards nor the recording of the claim.
                executeRewardCommand(player, command);
            }
        }
        progress.markRewardClaimed();
        CobblemonSnap.getStorage().savePlayerData(player.method_5667());
        return true;
    }

    /**
     * A task action sent by the player's client. When it changed anything the tasks are synced
     * again, so the client sees the result.
     */
    public static void handleAction(class_3222 player, String action, String taskId) {
        // "reset" affects only the given task, while "replay" ignores taskId and resets every
        // claimed task. An unknown action is logged and nothing is synced.
        boolean changed;
        switch (action) {
            case "claim" -> changed = claimReward(player, taskId);
            case "collect" -> changed = attemptCollectForTask(player, taskId);
            case "reset" -> changed = resetTask(player, taskId);
            case "replay" -> changed = resetReplayProgress(player) > 0;
            default -> {
                CobblemonSnap.LOGGER.warn("SNAP TASKS: Unknown task action '{}' from {}", action, player.method_5477().getString());
                return;
            }
        }
        if (changed) {
            ModNetworking.syncTasksToPlayer(player);
        }
    }

    public static List<TaskProgress> getSortedProgress(class_3222 player) {
        List<TaskProgress> list = getProgressList(player);
        // Boolean ordering puts incomplete tasks (false) before completed ones. List.sort is
        // stable, so each group keeps the map's iteration order.
        list.sort(Comparator.comparing(TaskProgress::isCompleted));
        return list;
    }

    /**
     * Builds one payload per stored entry, carrying the id, progress, and completion and claim
     * flags for the client sync.
     */
    public static List<TaskProgressData> buildTaskProgressPayloads(class_3222 player) {
        List<TaskProgressData> payloads = new ArrayList<>();
        for (TaskProgress progress : getProgressList(player)) {
            payloads.add(new TaskProgressData(progress.getTaskId(), progress.getProgress(), progress.isCompleted(),
                    progress.isRewardClaimed()));
        }
        return payloads;
    }

    private static Map<String, TaskProgress> getTaskProgressMap(class_3222 player) {
        PlayerSnapData data = getPlayerData(player);
        ensureTasksInitialized(data);
        return data.getTaskProgress();
    }

    /**
     * computeIfAbsent adds a fresh entry only for registered tasks that lack one and leaves
     * existing progress untouched. Entries for ids no longer registered stay in the map and still
     * appear in lists and payloads.
     */
    private static void ensureTasksInitialized(PlayerSnapData data) {
        Map<String, TaskProgress> map = data.getTaskProgress();
        for (TaskDefinition def : TaskRegistry.getTasks()) {
            map.computeIfAbsent(def.getId(), id -> new TaskProgress(id));
        }
    }

    /**
     * Overshoot is clamped, so with an amount of 3, progress 2 plus 1 gives 3 and completes the
     * task, and completed tasks are skipped so progress stays at the amount. This saves on every
     * call, so a photo matching several tasks saves several times.
     */
    private static void incrementProgress(class_3222 player, TaskDefinition def, int amount) {
        TaskProgress progress = getProgress(player, def.getId());
        if (progress == null || progress.isCompleted()) {
            return;
        }
        progress.incrementProgress(amount);
        int required = def.getTrigger().getAmount();
        if (progress.getProgress() >= required) {
            progress.setProgress(required);
            progress.markCompleted();
        }
        CobblemonSnap.getStorage().savePlayerData(player.method_5667());
    }

    private static void setProgress(class_3222 player, TaskDefinition def, int value) {
        TaskProgress progress = getProgress(player, def.getId());
        if (progress == null || progress.isCompleted()) {
            return;
        }
        int required = def.getTrigger().getAmount();
        // Clamps to the range 0 to amount, so a negative value stores 0 and a larger one stores
        // the amount and completes the task.
        int clamped = Math.max(0, Math.min(required, value));
        progress.setProgress(clamped);
        if (clamped >= required) {
            progress.markCompleted();
        }
        CobblemonSnap.getStorage().savePlayerData(player.method_5667());
    }

    /**
     * Derives every photo attribute once, then walks all registered tasks, so one photo can
     * advance several tasks of different trigger types.
     */
    private static void handlePhotoCaptured(class_3222 player, String species, PhotoData photo) {
        String normalized = species.toLowerCase();
        boolean isShiny = photo != null && photo.isShiny();
        String form = photo != null ? photo.form() : "";
        Set<String> aspects = photo != null && photo.aspects() != null ? photo.aspects() : Collections.emptySet();
        String poseType = photo != null ? photo.poseType() : null;
        String activity = photo != null ? photo.activity() : null;

        boolean isLegendary = isLegendarySpecies(normalized);
        // Mega and Gigantamax are detected from either a whole aspect or a substring of the form
        // name, ignoring case. Dynamax is detected from the "msd:dmax" or "dmax" aspect or from a
        // form containing "dynamax".
        boolean isMega = hasAspect(aspects, "mega") || containsIgnoreCase(form, "mega");
        boolean isGmax = hasAspect(aspects, "gmax") || containsIgnoreCase(form, "gmax")
                || containsIgnoreCase(form, "gigantamax");
        boolean isDmax = hasAspect(aspects, "msd:dmax") || hasAspect(aspects, "dmax")
                || containsIgnoreCase(form, "dynamax");
        // Sleeping holds when the pose type is SLEEP in any case or when the activity contains
        // "sleep".
        boolean isSleeping = "SLEEP".equalsIgnoreCase(poseType) || containsIgnoreCase(activity, "sleep");

        for (TaskDefinition def : TaskRegistry.getTasks()) {
            TaskTrigger trigger = def.getTrigger();
            switch (trigger.getType()) {
                case PHOTO_SPECIES:
                    if (normalized.equalsIgnoreCase(trigger.getTarget())) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_ANY:
                    incrementProgress(player, def, 1);
                    break;
                case PHOTO_SHINY:
                    if (isShiny) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_LEGENDARY:
                    if (isLegendary) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_MEGA:
                    if (isMega) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_DYNAMAX:
                    if (isDmax) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_GIGANTAMAX:
                    if (isGmax) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_SLEEPING:
                    if (isSleeping) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_POSE:
                    if (matchesTarget(poseType, trigger.getTarget())) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                case PHOTO_ACTIVITY:
                    if (matchesTarget(activity, trigger.getTarget())) {
                        incrementProgress(player, def, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A blank or missing target works as a wildcard that matches any non-blank value. Otherwise
     * both sides are normalized and then compared exactly.
     */
    private static boolean matchesTarget(String value, String target) {
        if (target == null || target.isBlank()) {
            return value != null && !value.isBlank();
        }
        if (value == null) {
            return false;
        }
        String normalizedValue = normalizeToken(value);
        String normalizedTarget = normalizeToken(target);
        return normalizedValue.equals(normalizedTarget);
    }

    /**
     * Keeps only the part after the last colon, turns spaces into underscores and upper-cases the
     * result, so "cobblemon:sleep pose" becomes "SLEEP_POSE". A trailing colon is kept, since
     * nothing follows it.
     */
    private static String normalizeToken(String input) {
        String trimmed = input.trim();
        int lastColon = trimmed.lastIndexOf(':');
        if (lastColon >= 0 && lastColon + 1 < trimmed.length()) {
            trimmed = trimmed.substring(lastColon + 1);
        }
        return trimmed.replace(' ', '_').toUpperCase();
    }

    private static boolean containsIgnoreCase(String value, String token) {
        if (value == null || token == null) {
            return false;
        }
        return value.toLowerCase().contains(token.toLowerCase());
    }

    /**
     * Compares whole aspect strings, ignoring case, unlike the form checks, which match
     * substrings.
     */
    private static boolean hasAspect(Set<String> aspects, String value) {
        for (String aspect : aspects) {
            if (aspect != null && aspect.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up Cobblemon's species registry by reflection and returns true when the species
     * carries a "legendary" or "mythical" label. An unknown species, a missing class or method, or
     * any other exception all yield false.
     */
    private static boolean isLegendarySpecies(String speciesName) {
        try {
            Class<?> speciesClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Object instance = speciesClass.getField("INSTANCE").get(null);
            Method getByName = speciesClass.getMethod("getByName", String.class);
            Object species = getByName.invoke(instance, speciesName.toLowerCase());
            if (species == null) {
                return false;
            }
            Method getLabels = species.getClass().getMethod("getLabels");
            Object labelsObj = getLabels.invoke(species);
            if (labelsObj instanceof Set<?> labels) {
                for (Object labelObj : labels) {
                    if (labelObj == null) {
                        continue;
                    }
                    String label = labelObj.toString().toLowerCase();
                    if (label.equals("legendary") || label.equals("mythical")) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * An id that fails to parse or isn't in the item registry maps to class_1802.field_8162, which
     * callers treat as no item.
     */
    private static class_1792 resolveItem(String itemId) {
        class_2960 id = class_2960.method_12829(itemId);
        if (id == null) {
            return class_1802.field_8162;
        }
        return class_7923.field_41178.method_17966(id).orElse(class_1802.field_8162);
    }

    /**
     * Sums stack counts over every slot holding the item, so 3 in one slot and 4 in another count
     * as 7.
     */
    private static int countItem(class_1661 inv, class_1792 item) {
        int total = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Called only after countItem has confirmed there are enough items. It takes from slots in
     * index order, so needing 5 from stacks of 3 and 4 removes all 3, then 2 of the 4, and stops.
     */
    private static void removeItems(class_1661 inv, class_1792 item, int amount) {
        int remaining = amount;
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item)) {
                int remove = Math.min(stack.method_7947(), remaining);
                stack.method_7934(remove);
                remaining -= remove;
                if (stack.method_7960()) {
                    inv.method_5447(i, class_1799.field_8037);
                }
            }
        }
    }

    /**
     * Inserts a copy so the caller's stack is untouched. Whatever the insertion leaves in the
     * copy, or the whole copy when insertion fails, is dropped at the player.
     */
    private static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }
        class_1799 copy = stack.method_7972();
        boolean added = player.method_31548().method_7394(copy);
        if (!added || !copy.method_7960()) {
            player.method_7328(copy, false);
        }
    }

    /**
     * Trims the command, strips one leading slash and then an optional [player] or [server] prefix
     * in any case, and gives up if nothing is left. The {player} and {player_uuid} placeholders
     * become the player's name and id. Because "{player}" includes its closing brace, replacing it
     * first leaves "{player_uuid}" intact.
     */
    private static void executeRewardCommand(class_3222 player, String rawCommand) {
        if (player == null || player.method_5682() == null || rawCommand == null || rawCommand.isBlank()) {
            return;
        }
        String command = rawCommand.trim();
        if (command.startsWith("/")) {
            command = command.substring(1).trim();
        }
        if (command.isEmpty()) {
            return;
        }

        boolean forcePlayerContext = false;
        boolean forceServerContext = false;
        String lowerCommand = command.toLowerCase(Locale.ROOT);
        if (lowerCommand.startsWith("[player]")) {
            command = command.substring("[player]".length()).trim();
            forcePlayerContext = true;
        } else if (lowerCommand.startsWith("[server]")) {
            command = command.substring("[server]".length()).trim();
            forceServerContext = true;
        }
        if (command.isEmpty()) {
            return;
        }

        command = command
                .replace("{player}", player.method_5477().getString())
                .replace("{player_uuid}", player.method_5667().toString());

        try {
            // [player] runs from the player's own command source, while the default and [server]
            // both use the server's command source.
            class_2168 source = forcePlayerContext
                    ? player.method_5671().method_9206(4).method_9217()
                    : player.method_5682().method_3739().method_9206(4).method_9217();

            if (forceServerContext) {
                source = player.method_5682().method_3739().method_9206(4).method_9217();
            }

            player.method_5682().method_3734().method_44252(source, command);
        } catch (Exception e) {
            CobblemonSnap.LOGGER.error("SNAP TASKS: Failed to execute reward command '{}' for player {}",
                    rawCommand, player.method_5477().getString(), e);
        }
    }
}
