package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Text.
 */
public interface class_2561 {
    String getString();

    /** literal */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
