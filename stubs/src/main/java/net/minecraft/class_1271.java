package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): TypedActionResult; nothing here reads it.
 */
public class class_1271<T> {
}
