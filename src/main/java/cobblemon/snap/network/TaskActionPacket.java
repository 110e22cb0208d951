/*
 * Carries one task request from client to server under the cobblemon_snap:task_action id as two
 * strings, action then taskId. CODEC pairs write with read, so both must keep the same field
 * order. A replay request still sends a taskId, which the server ignores.
 */
package cobblemon.snap.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client-to-server task action: claim, collect, reset or replay. replay ignores taskId.
 */
public record TaskActionPacket(String action, String taskId) implements class_8710 {
    public static final class_8710.class_9154<TaskActionPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "task_action"));
    public static final class_9139<class_2540, TaskActionPacket> CODEC = class_9139.method_56437(
        TaskActionPacket::write,
        TaskActionPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void write(class_2540 buf, TaskActionPacket packet) {
        buf.method_10814(packet.action);
        buf.method_10814(packet.taskId);
    }

    public static TaskActionPacket read(class_2540 buf) {
        String action = buf.method_19772();
        // Fields are read back in the order write put them: action first, then taskId.
        return new TaskActionPacket(action, buf.method_19772());
    }
}
