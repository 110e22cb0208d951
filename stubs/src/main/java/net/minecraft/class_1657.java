package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): PlayerEntity, with its inventory. A dropped stack is printed.
 */
public class class_1657 extends class_1309 {
    private final class_1661 inventory;

    public class_1657(class_1937 world, UUID uuid, String name) {
        super(world, uuid, name, 1.62);
        this.inventory = new class_1661(name);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** dropItem */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        System.out.println("[host] " + method_5477().getString() + " dropped " + stack);
    }
}
