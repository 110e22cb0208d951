package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): PacketDecoder.
 */
@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}
