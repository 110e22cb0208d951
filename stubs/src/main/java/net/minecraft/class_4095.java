package net.minecraft;

import java.util.Optional;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Brain, holding at most one non-core activity.
 */
public class class_4095<E extends class_1309> {
    private Optional<class_4168> activity = Optional.empty();

    /** getFirstPossibleNonCoreActivity */
    public Optional<class_4168> method_24538() {
        return activity;
    }

    /** Host side only. */
    public void setActivity(class_4168 value) {
        activity = Optional.ofNullable(value);
    }
}
