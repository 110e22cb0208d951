package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): RegistryEntry.
 */
public interface class_6880<T> {
    /** getIdAsString */
    String method_55840();
}
