/*
 * Holds one player's counter and two flags for one task. completed and rewardClaimed only go from
 * false to true until reset clears all three. canClaimReward is true only after markCompleted and
 * before markRewardClaimed, which lets a reward be paid once per completion.
 */
package cobblemon.snap.tasks;

/**
 * A player's state for one task, stored with their snapdex data.
 */
public class TaskProgress {
    private final String taskId;
    private int progress;
    private boolean completed;
    private boolean rewardClaimed;

    public TaskProgress(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The amount is added unchecked: nothing here caps the counter at the trigger's amount or
     * rejects a negative value.
     */
    public void incrementProgress(int amount) {
        progress += amount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void markCompleted() {
        completed = true;
    }

    public boolean isRewardClaimed() {
        return rewardClaimed;
    }

    public void markRewardClaimed() {
        rewardClaimed = true;
    }

    public boolean canClaimReward() {
        return completed && !rewardClaimed;
    }

    public void reset() {
        progress = 0;
        completed = false;
        rewardClaimed = false;
    }
}
