/*
 * Server-to-client payload carrying a species name and a list of PhotoData. It is serialized as
 * the name, an int count and then each photo through PhotoData's own write and read. Decoding
 * trusts the count and reads exactly that many photos, so the count must equal the number of
 * photos written after it.
 */
package cobblemon.snap.network;

import cobblemon.snap.data.PhotoData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server-to-client gallery: every photo kept for one species.
 */
public record SendPhotoGalleryPacket(String species, List<PhotoData> photos) implements class_8710 {
    public static final class_8710.class_9154<SendPhotoGalleryPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "send_photo_gallery"));
    public static final class_9139<class_2540, SendPhotoGalleryPacket> CODEC = class_9139.method_56437(
        SendPhotoGalleryPacket::write,
        SendPhotoGalleryPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Layout: species, photo count, then the photos.
     */
    public static void write(class_2540 buf, SendPhotoGalleryPacket packet) {
        buf.method_10814(packet.species);
        buf.method_53002(packet.photos.size());
        for (PhotoData photo : packet.photos) {
            photo.write(buf);
        }
    }

    public static SendPhotoGalleryPacket read(class_2540 buf) {
        String species = buf.method_19772();
        // A count of 0 yields an empty list with no PhotoData reads. A count larger than the
        // photos present runs out of buffer partway through.
        int count = buf.readInt();
        List<PhotoData> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            photos.add(PhotoData.read(buf));
        }
        return new SendPhotoGalleryPacket(species, photos);
    }
}
