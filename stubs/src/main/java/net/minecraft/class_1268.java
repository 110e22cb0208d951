package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Hand.
 */
public enum class_1268 {
    /** MAIN_HAND */
    field_5808
}
