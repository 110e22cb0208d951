package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): CommandRegistryAccess, unused here.
 */
public interface class_7157 {
}
