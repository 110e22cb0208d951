package cobblemon.snap.data;

import cobblemon.snap.network.SnapdexEntryData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2540;

/**
 * One scored photo, stored with the player's snapdex JSON. poseType, activity, biome and form may be null when the subject had none.
 */
public record PhotoData(UUID photoId, String species, String form, Set<String> aspects, boolean isShiny,
        String poseType, String activity, String biome, int totalScore, int pokemonInFrame, long timestamp) {
    /**
     * Field order must match read below. The id and the timestamp travel as strings, and a
     * presence flag precedes each optional string, as in SyncTasksPacket.
     */
    public void write(class_2540 buf) {
        buf.method_10814(photoId.toString());
        buf.method_10814(species);
        writeOptional(buf, form);
        SnapdexEntryData.writeStrings(buf, aspects == null ? List.of() : List.copyOf(aspects));
        buf.method_52964(isShiny);
        writeOptional(buf, poseType);
        writeOptional(buf, activity);
        writeOptional(buf, biome);
        buf.method_53002(totalScore);
        buf.method_53002(pokemonInFrame);
        buf.method_10814(Long.toString(timestamp));
    }

    public static PhotoData read(class_2540 buf) {
        UUID photoId = UUID.fromString(buf.method_19772());
        String species = buf.method_19772();
        String form = readOptional(buf);
        Set<String> aspects = new HashSet<>(SnapdexEntryData.readStrings(buf));
        boolean isShiny = buf.readBoolean();
        String poseType = readOptional(buf);
        String activity = readOptional(buf);
        String biome = readOptional(buf);
        int totalScore = buf.readInt();
        int pokemonInFrame = buf.readInt();
        long timestamp = Long.parseLong(buf.method_19772());
        return new PhotoData(photoId, species, form, aspects, isShiny, poseType, activity, biome, totalScore,
                pokemonInFrame, timestamp);
    }

    private static void writeOptional(class_2540 buf, String value) {
        buf.method_52964(value != null);
        if (value != null) {
            buf.method_10814(value);
        }
    }

    private static String readOptional(class_2540 buf) {
        return buf.readBoolean() ? buf.method_19772() : null;
    }
}
