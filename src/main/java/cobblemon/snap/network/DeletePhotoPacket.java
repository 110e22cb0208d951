/*
 * Client-to-server payload carrying a photo id and its species, written as two strings and read
 * back in the same order. The receiver registered in the entrypoint passes both, with the sending
 * player, to ModNetworking.handlePhotoDelete.
 */
package cobblemon.snap.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client-to-server request to delete one of the player's photos.
 */
public record DeletePhotoPacket(UUID photoId, String species) implements class_8710 {
    public static final class_8710.class_9154<DeletePhotoPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "delete_photo"));
    public static final class_9139<class_2540, DeletePhotoPacket> CODEC = class_9139.method_56437(
        DeletePhotoPacket::write,
        DeletePhotoPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void write(class_2540 buf, DeletePhotoPacket packet) {
        buf.method_10814(packet.photoId.toString());
        buf.method_10814(packet.species);
    }

    public static DeletePhotoPacket read(class_2540 buf) {
        // The id is read first to match write; swapping the reads would try to parse the species
        // as a UUID and throw.
        UUID photoId = UUID.fromString(buf.method_19772());
        return new DeletePhotoPacket(photoId, buf.method_19772());
    }
}
