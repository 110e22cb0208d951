package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): SaveProperties.
 */
public interface class_5219 {
    /** getLevelName */
    String method_150();
}
