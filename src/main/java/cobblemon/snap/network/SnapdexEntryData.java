/*
 * Flat summary of one snapdex species for the client, holding flags, best score, research level,
 * photo count and the form, behavior and biome string lists. write and read use the same fixed
 * field order. writeStrings and readStrings encode a list as an int count followed by that many
 * strings; PhotoData and SyncSnapdexDataPacket reuse these helpers.
 */
package cobblemon.snap.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;

public record SnapdexEntryData(String species, boolean seen, boolean photographed, int bestScore, boolean hasShinyPhoto,
        int researchLevel, int totalPhotos, List<String> discoveredForms, List<String> capturedBehaviors,
        List<String> recordedBiomes) {
    /**
     * Field order must match read below.
     */
    public void write(class_2540 buf) {
        buf.method_10814(species);
        buf.method_52964(seen);
        buf.method_52964(photographed);
        buf.method_53002(bestScore);
        buf.method_52964(hasShinyPhoto);
        buf.method_53002(researchLevel);
        buf.method_53002(totalPhotos);
        writeStrings(buf, discoveredForms);
        writeStrings(buf, capturedBehaviors);
        writeStrings(buf, recordedBiomes);
    }

    public static SnapdexEntryData read(class_2540 buf) {
        String species = buf.method_19772();
        boolean seen = buf.readBoolean();
        boolean photographed = buf.readBoolean();
        int bestScore = buf.readInt();
        boolean hasShinyPhoto = buf.readBoolean();
        int researchLevel = buf.readInt();
        int totalPhotos = buf.readInt();
        // Java evaluates arguments left to right, so the three readStrings calls yield forms,
        // behaviors and biomes in the order write emitted them.
        return new SnapdexEntryData(species, seen, photographed, bestScore, hasShinyPhoto, researchLevel, totalPhotos,
                readStrings(buf), readStrings(buf), readStrings(buf));
    }

    /**
     * A string list as its count followed by the strings.
     */
    public static void writeStrings(class_2540 buf, List<String> values) {
        // An empty list writes only a count of 0. A null list fails at size().
        buf.method_53002(values.size());
        for (String value : values) {
            buf.method_10814(value);
        }
    }

    public static List<String> readStrings(class_2540 buf) {
        int count = buf.readInt();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add(buf.method_19772());
        }
        return values;
    }
}
