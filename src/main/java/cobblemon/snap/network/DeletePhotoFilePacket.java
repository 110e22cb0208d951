/*
 * Server-to-client payload naming one photo by id. The UUID travels as its string form and is
 * parsed back with UUID.fromString, the codec pairs write with read, and TYPE gives the channel id
 * under the mod's namespace.
 */
package cobblemon.snap.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server-to-client order to delete a photo's image file from the client.
 */
public record DeletePhotoFilePacket(UUID photoId) implements class_8710 {
    public static final class_8710.class_9154<DeletePhotoFilePacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "delete_photo_file"));
    public static final class_9139<class_2540, DeletePhotoFilePacket> CODEC = class_9139.method_56437(
        DeletePhotoFilePacket::write,
        DeletePhotoFilePacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void write(class_2540 buf, DeletePhotoFilePacket packet) {
        // A string that is not a valid UUID makes UUID.fromString throw when the other side
        // decodes.
        buf.method_10814(packet.photoId.toString());
    }

    public static DeletePhotoFilePacket read(class_2540 buf) {
        return new DeletePhotoFilePacket(UUID.fromString(buf.method_19772()));
    }
}
