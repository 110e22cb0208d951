/*
 * Checks how TaskRegistry loads tasks.json from config. A file with one task is parsed, and the
 * missing reward becomes an empty one. A broken file keeps the task list from before. A missing
 * file is replaced by written defaults that cover seven trigger types and include at least one
 * CobbleDollar reward.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.tasks.TaskDefinition;
import cobblemon.snap.tasks.TaskRegistry;
import cobblemon.snap.tasks.TaskReward;
import cobblemon.snap.tasks.TaskTriggerType;

import java.math.BigInteger;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TaskRegistryTest {
    @Test
    void readsTheFileAndKeepsTheListWhenItBreaks() throws Exception {
        // The task has no reward key, and the assertions below expect an empty reward with zero
        // CobbleDollars.
        TestHost.writeTasks("[{\"id\": \"only\", \"title\": \"t\", \"description\": \"d\", \"trigger\": {\"type\": \"PHOTO_SHINY\", \"amount\": 2}}]");
        TaskRegistry.reloadFromServer(TestHost.SERVER);
        List<TaskDefinition> tasks = TaskRegistry.getTasks();
        assertEquals(List.of("only"), tasks.stream().map(TaskDefinition::getId).toList());
        assertEquals(TaskTriggerType.PHOTO_SHINY, tasks.get(0).getTrigger().getType());
        TaskReward reward = tasks.get(0).getReward();
        assertFalse(reward.hasItemRewards() || reward.hasCommandRewards() || reward.hasCobbleDollars());
        assertEquals(BigInteger.ZERO, reward.getCobbleDollars());

        TestHost.writeTasks("[{not json");
        TaskRegistry.reloadFromServer(TestHost.SERVER);
        // assertSame requires the very same list object, so a failed parse must not install a new
        // list, not even an equal one.
        assertSame(tasks, TaskRegistry.getTasks());
        // The file is removed so that the next test starts from a missing file.
        Files.delete(TestHost.TASKS);
    }

    @Test
    void writesTheDefaultsWhenTheFileIsMissing() throws Exception {
        Files.deleteIfExists(TestHost.TASKS);
        TaskRegistry.reloadFromServer(TestHost.SERVER);
        assertTrue(Files.exists(TestHost.TASKS));
        Set<TaskTriggerType> types = TaskRegistry.getTasks().stream().map(t -> t.getTrigger().getType()).collect(Collectors.toSet());
        // containsAll lets the defaults hold more trigger types than these seven.
        assertTrue(types.containsAll(EnumSet.of(TaskTriggerType.PHOTO_SPECIES, TaskTriggerType.PHOTO_ANY, TaskTriggerType.PHOTO_SHINY,
                TaskTriggerType.CAPTURE_SPECIES, TaskTriggerType.DEFEAT_SPECIES, TaskTriggerType.COMPLETE_PERCENT, TaskTriggerType.COLLECT_ITEM)));
        assertTrue(TaskRegistry.getTasks().stream().anyMatch(t -> t.getReward().hasCobbleDollars()));
    }
}
