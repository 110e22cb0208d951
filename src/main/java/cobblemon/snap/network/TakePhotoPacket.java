package cobblemon.snap.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client-to-server packet for taking a photo.
 *
 * <p>Sent from the client when the player takes a photo.
 * Contains the zoom level at the time of capture.</p>
 *
 * @param zoomLevel Camera zoom level at time of capture
 *
 */
public record TakePhotoPacket(float zoomLevel) implements class_8710 {

    /**
     * The channel id cobblemon_snap:take_photo must match on client and server.
     */
    public static final class_8710.class_9154<TakePhotoPacket> TYPE =
        new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "take_photo"));

    public static final class_9139<class_2540, TakePhotoPacket> CODEC =
        class_9139.method_56437(
            TakePhotoPacket::write,
            TakePhotoPacket::read
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Writes packet data to buffer.
     */
    public static void write(class_2540 buf, TakePhotoPacket packet) {
        // Written as a float and read with readFloat, so the value round-trips exactly.
        buf.method_52941(packet.zoomLevel);  // Transmit as float
    }

    /**
     * Reads packet data from buffer.
     */
    public static TakePhotoPacket read(class_2540 buf) {
        return new TakePhotoPacket(buf.readFloat());
    }
}
