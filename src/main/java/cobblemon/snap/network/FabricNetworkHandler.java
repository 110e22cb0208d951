package cobblemon.snap.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * ModNetworking's handler on Fabric: every packet of this mod is a play payload.
 */
public final class FabricNetworkHandler implements ModNetworking.NetworkHandler {
    @Override
    public void sendToPlayer(class_3222 player, Object packet) {
        ServerPlayNetworking.send(player, (class_8710) packet);
    }

    @Override
    public void sendToServer(Object packet) {
        ClientPlayNetworking.send((class_8710) packet);
    }
}
