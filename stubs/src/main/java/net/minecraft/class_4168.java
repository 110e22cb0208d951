package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Activity. As in the game, toString is its id.
 */
public class class_4168 {
    private final String id;

    public class_4168(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
