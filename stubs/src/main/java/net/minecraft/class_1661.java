package net.minecraft;

import java.util.Arrays;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): PlayerInventory: 36 slots. Whatever is inserted is printed.
 */
public class class_1661 {
    private static final int MAX_STACK = 64;

    private final String owner;
    private final class_1799[] slots = new class_1799[36];

    public class_1661(String owner) {
        this.owner = owner;
        Arrays.fill(slots, class_1799.field_8037);
    }

    /** size */
    public int method_5439() {
        return slots.length;
    }

    /** getStack */
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    /**
     * insertStack: tops up stacks of the same item, then fills empty slots, taking the count from
     * the given stack. True when anything went in.
     */
    public boolean method_7394(class_1799 stack) {
        int before = stack.count;
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < slots.length && !stack.method_7960(); i++) {
                class_1799 slot = slots[i];
                if (pass == 0 && !slot.method_7960() && slot.method_31574(stack.item)) {
                    int moved = Math.min(MAX_STACK - slot.count, stack.count);
                    slot.count += moved;
                    stack.count -= moved;
                } else if (pass == 1 && slot.method_7960()) {
                    int moved = Math.min(MAX_STACK, stack.count);
                    slots[i] = new class_1799(stack.item, moved);
                    stack.count -= moved;
                }
            }
        }
        int inserted = before - stack.count;
        if (inserted > 0) {
            System.out.println("[host] " + owner + " received " + inserted + " " + stack.item);
        }
        return inserted > 0;
    }
}
