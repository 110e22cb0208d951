package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Biome; only its id is used here.
 */
public class class_1959 {
}
