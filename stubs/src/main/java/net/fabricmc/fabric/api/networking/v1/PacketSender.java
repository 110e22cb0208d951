package net.fabricmc.fabric.api.networking.v1;

/**
 * Stand-in for Fabric API (stubs/, not packaged): PacketSender, unused here.
 */
public interface PacketSender {
}
