/*
 * Holds one task's progress for a player and serializes it as task id, progress, completed flag
 * and reward-claimed flag; read must take these four fields in the same order write emits them.
 */
package cobblemon.snap.network;

import net.minecraft.class_2540;

public record TaskProgressData(String taskId, int progress, boolean completed, boolean rewardClaimed) {
    public void write(class_2540 buf) {
        buf.method_10814(taskId);
        buf.method_53002(progress);
        buf.method_52964(completed);
        buf.method_52964(rewardClaimed);
    }

    public static TaskProgressData read(class_2540 buf) {
        String taskId = buf.method_19772();
        int progress = buf.readInt();
        boolean completed = buf.readBoolean();
        boolean rewardClaimed = buf.readBoolean();
        return new TaskProgressData(taskId, progress, completed, rewardClaimed);
    }
}
