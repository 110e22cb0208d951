package net.fabricmc.fabric.api.networking.v1;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Stand-in for Fabric API (stubs/, not packaged): ServerPlayNetworking. Sent payloads cross their codec and land in SENT, standing in for
 * the clients; a client's payload crosses its codec and reaches the registered receiver.
 */
public final class ServerPlayNetworking {
    /** Host side only: what each player's client received, decoded, in order. */
    public static final List<Delivery> SENT = new CopyOnWriteArrayList<>();
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public record Delivery(class_3222 player, class_8710 payload) {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        SENT.add(new Delivery(player, PayloadTypeRegistry.playS2C().transmit(payload)));
    }

    /** Host side only: a payload from this player's client. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) {
            throw new IllegalStateException("No receiver for " + payload.method_56479());
        }
        handler.receive(PayloadTypeRegistry.playC2S().transmit(payload), new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
    }
}
