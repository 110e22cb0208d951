/*
 * Carries the server's task definitions together with one player's task progress to the client as
 * a single payload, serialized by write and parsed by read through CODEC, with TYPE as its
 * identifier. Each list goes out as an int count followed by its elements; definitions are encoded
 * field by field in writeDefinition and rebuilt in readDefinition, while progress entries are
 * delegated to TaskProgressData. Since the buffer holds no field names, read must consume exactly
 * the fields write emits, in the same order.
 */
package cobblemon.snap.network;

import cobblemon.snap.tasks.TaskDefinition;
import cobblemon.snap.tasks.TaskReward;
import cobblemon.snap.tasks.TaskTrigger;
import cobblemon.snap.tasks.TaskTriggerType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record SyncTasksPacket(List<TaskDefinition> definitions, List<TaskProgressData> tasks) implements class_8710 {
    /**
     * TYPE's identifier, "cobblemon_snap:sync_tasks", is returned by method_56479 so this payload
     * is matched with its codec.
     */
    public static final class_8710.class_9154<SyncTasksPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "sync_tasks"));
    /**
     * CODEC binds write as the encoder and read as the decoder, so changing one without the other
     * shifts every later field.
     */
    public static final class_9139<class_2540, SyncTasksPacket> CODEC = class_9139.method_56437(
        SyncTasksPacket::write,
        SyncTasksPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Wire layout: definition count, each definition, progress count, each progress entry; with no
     * tasks this is just two zero counts.
     */
    public static void write(class_2540 buf, SyncTasksPacket packet) {
        buf.method_53002(packet.definitions.size());
        for (TaskDefinition definition : packet.definitions) {
            writeDefinition(buf, definition);
        }
        buf.method_53002(packet.tasks.size());
        for (TaskProgressData task : packet.tasks) {
            task.write(buf);
        }
    }

    public static SyncTasksPacket read(class_2540 buf) {
        int definitionCount = buf.readInt();
        List<TaskDefinition> definitions = new ArrayList<>();
        for (int i = 0; i < definitionCount; i++) {
            definitions.add(readDefinition(buf));
        }
        int count = buf.readInt();
        List<TaskProgressData> tasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            tasks.add(TaskProgressData.read(buf));
        }
        return new SyncTasksPacket(definitions, tasks);
    }

    private static void writeDefinition(class_2540 buf, TaskDefinition task) {
        buf.method_10814(task.getId());
        buf.method_10814(task.getTitle());
        buf.method_10814(task.getDescription());

        TaskTrigger trigger = task.getTrigger();
        // The trigger type travels as its enum constant name, and readDefinition maps it back with
        // valueOf, which throws IllegalArgumentException for a name the receiving side lacks.
        buf.method_10814(trigger.getType().name());
        // Nullable fields are prefixed by a presence flag: a null target writes only false, and
        // the reader then returns null without consuming a string.
        buf.method_52964(trigger.getTarget() != null);
        if (trigger.getTarget() != null) {
            buf.method_10814(trigger.getTarget());
        }
        buf.method_53002(trigger.getAmount());
        buf.method_52964(trigger.getItemId() != null);
        if (trigger.getItemId() != null) {
            buf.method_10814(trigger.getItemId());
        }

        TaskReward reward = task.getReward();
        List<TaskReward.ItemReward> items = reward.getItemRewards();
        buf.method_53002(items.size());
        for (TaskReward.ItemReward item : items) {
            buf.method_10814(item.getItemId());
            buf.method_53002(item.getCount());
        }

        List<String> commands = reward.getCommandRewards();
        buf.method_53002(commands.size());
        for (String command : commands) {
            buf.method_10814(command);
        }

        // The amount is sent as a decimal string so a BigInteger of any size survives, e.g. 1500
        // is written as "1500" and rebuilt with new BigInteger("1500").
        buf.method_10814(reward.getCobbleDollars().toString());
    }

    private static TaskDefinition readDefinition(class_2540 buf) {
        String id = buf.method_19772();
        String title = buf.method_19772();
        String description = buf.method_19772();

        TaskTriggerType triggerType = TaskTriggerType.valueOf(buf.method_19772());
        String target = buf.readBoolean() ? buf.method_19772() : null;
        int amount = buf.readInt();
        String itemId = buf.readBoolean() ? buf.method_19772() : null;
        TaskTrigger trigger = new TaskTrigger(triggerType, target, amount, itemId);

        int itemCount = buf.readInt();
        List<TaskReward.ItemReward> items = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            items.add(new TaskReward.ItemReward(buf.method_19772(), buf.readInt()));
        }

        int commandCount = buf.readInt();
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < commandCount; i++) {
            commands.add(buf.method_19772());
        }

        BigInteger cobbleDollars = new BigInteger(buf.method_19772());
        TaskReward reward = new TaskReward(items, commands, cobbleDollars);
        return new TaskDefinition(id, title, description, trigger, reward);
    }
}
