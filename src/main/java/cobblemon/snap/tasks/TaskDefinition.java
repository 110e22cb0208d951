package cobblemon.snap.tasks;

/**
 * One configured task. Field names match an entry of tasks.json.
 */
public class TaskDefinition {
    private final String id;
    private final String title;
    private final String description;
    private final TaskTrigger trigger;
    private final TaskReward reward;

    public TaskDefinition(String id, String title, String description, TaskTrigger trigger, TaskReward reward) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.trigger = trigger;
        this.reward = reward;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TaskTrigger getTrigger() {
        return trigger;
    }

    /**
     * A task written without a reward object has an empty one.
     */
    public TaskReward getReward() {
        return reward == null ? new TaskReward(null, null, null) : reward;
    }
}
