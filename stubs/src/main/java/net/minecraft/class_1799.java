package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): ItemStack.
 */
public class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    final class_1792 item;
    int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    /** isOf */
    public boolean method_31574(class_1792 other) {
        return item == other;
    }

    /** getCount */
    public int method_7947() {
        return count;
    }

    /** decrement */
    public void method_7934(int amount) {
        count -= amount;
    }

    /** copy */
    public class_1799 method_7972() {
        // Copies only the item and count, while a game stack's copy also carries its components.
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
