/*
 * Client-to-server payload holding one species string. The entrypoint's receiver hands it, with
 * the sending player, to ModNetworking.sendPhotoGallery; the string is encoded and decoded as a
 * single length-prefixed string.
 */
package cobblemon.snap.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client-to-server request for the gallery of one species.
 */
public record RequestPhotoGalleryPacket(String species) implements class_8710 {
    public static final class_8710.class_9154<RequestPhotoGalleryPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "request_photo_gallery"));
    public static final class_9139<class_2540, RequestPhotoGalleryPacket> CODEC = class_9139.method_56437(
        RequestPhotoGalleryPacket::write,
        RequestPhotoGalleryPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void write(class_2540 buf, RequestPhotoGalleryPacket packet) {
        buf.method_10814(packet.species);
    }

    public static RequestPhotoGalleryPacket read(class_2540 buf) {
        return new RequestPhotoGalleryPacket(buf.method_19772());
    }
}
