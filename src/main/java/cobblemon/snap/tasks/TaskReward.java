/*
 * Holds a task's item, command and CobbleDollars rewards. The getters turn absent values into an
 * empty list or zero, so the has-checks and any caller reading through the getters never meet
 * null.
 */
package cobblemon.snap.tasks;

import java.math.BigInteger;
import java.util.List;

/**
 * Field names match the reward object in tasks.json. Lists missing there read as empty and a
 * missing cobbleDollars as zero.
 */
public class TaskReward {
    private final List<ItemReward> items;
    private final List<String> commands;
    private final BigInteger cobbleDollars;

    public TaskReward(List<ItemReward> items, List<String> commands, BigInteger cobbleDollars) {
        this.items = items;
        this.commands = commands;
        this.cobbleDollars = cobbleDollars;
    }

    public List<ItemReward> getItemRewards() {
        return items == null ? List.of() : items;
    }

    public List<String> getCommandRewards() {
        return commands == null ? List.of() : commands;
    }

    public BigInteger getCobbleDollars() {
        return cobbleDollars == null ? BigInteger.ZERO : cobbleDollars;
    }

    public boolean hasItemRewards() {
        return !getItemRewards().isEmpty();
    }

    public boolean hasCommandRewards() {
        return !getCommandRewards().isEmpty();
    }

    /**
     * Only a positive amount counts, so zero or a negative value gives false.
     */
    public boolean hasCobbleDollars() {
        return getCobbleDollars().signum() > 0;
    }

    /**
     * One itemId and count pair from the items array. Neither value is checked here.
     */
    public static class ItemReward {
        private final String itemId;
        private final int count;

        public ItemReward(String itemId, int count) {
            this.itemId = itemId;
            this.count = count;
        }

        public String getItemId() {
            return itemId;
        }

        public int getCount() {
            return count;
        }
    }
}
