/*
 * Server-to-client payload reporting a finished photo's score, whether it is a new species or a
 * new best, shininess and how many Pokémon were in frame. write and read walk the fields in one
 * fixed order: two strings, an int, three booleans, then an int. The codec ties them to the TYPE
 * channel id.
 */
package cobblemon.snap.network;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server-to-client result of a photo: its score and whether it is a new species or a new best.
 */
public record PhotoCapturedPacket(UUID photoId, String species, int score, boolean isNewSpecies, boolean isNewHighScore, boolean isShiny, int pokemonInFrame) implements class_8710 {
    public static final class_8710.class_9154<PhotoCapturedPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "photo_captured"));
    public static final class_9139<class_2540, PhotoCapturedPacket> CODEC = class_9139.method_56437(
        PhotoCapturedPacket::write,
        PhotoCapturedPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * The id travels as its string form. Field order must match read below.
     */
    public static void write(class_2540 buf, PhotoCapturedPacket packet) {
        buf.method_10814(packet.photoId.toString());
        buf.method_10814(packet.species);
        // Paired with readInt on the read side, so each int takes the same fixed width whatever
        // its value.
        buf.method_53002(packet.score);
        buf.method_52964(packet.isNewSpecies);
        buf.method_52964(packet.isNewHighScore);
        buf.method_52964(packet.isShiny);
        buf.method_53002(packet.pokemonInFrame);
    }

    public static PhotoCapturedPacket read(class_2540 buf) {
        UUID photoId = UUID.fromString(buf.method_19772());
        String species = buf.method_19772();
        int score = buf.readInt();
        // The three flags are read in the order written: new species, new high score, shiny.
        // Because all three are booleans, reordering either side would silently swap their
        // meanings instead of failing.
        boolean isNewSpecies = buf.readBoolean();
        boolean isNewHighScore = buf.readBoolean();
        boolean isShiny = buf.readBoolean();
        int pokemonInFrame = buf.readInt();
        return new PhotoCapturedPacket(photoId, species, score, isNewSpecies, isNewHighScore, isShiny, pokemonInFrame);
    }
}
