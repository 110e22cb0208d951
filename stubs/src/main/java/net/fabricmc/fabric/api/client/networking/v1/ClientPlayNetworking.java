package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API (stubs/, not packaged): ClientPlayNetworking. The example host runs no client, so nothing sends from one.
 */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static void send(class_8710 payload) {
        throw new UnsupportedOperationException("No client runs in the stand-in host");
    }
}
