package cobblemon.snap.tasks;

/**
 * target and itemId may be null. Field names match the trigger object in tasks.json.
 */
public class TaskTrigger {
    private final TaskTriggerType type;
    private final String target;
    private final int amount;
    private final String itemId;

    public TaskTrigger(TaskTriggerType type, String target, int amount, String itemId) {
        this.type = type;
        this.target = target;
        this.amount = amount;
        this.itemId = itemId;
    }

    public TaskTriggerType getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public int getAmount() {
        return amount;
    }

    public String getItemId() {
        return itemId;
    }
}
