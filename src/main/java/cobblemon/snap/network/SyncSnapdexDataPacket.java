/*
 * Server-to-client payload with a player's whole snapdex summary: every SnapdexEntryData, the
 * photo, photographed-species and seen-species totals, and the unlocked research ids. Encoding is
 * an entry count and the entries, three ints, then a string list through
 * SnapdexEntryData.writeStrings, and read consumes them in the same order. The totals travel as
 * sent; read does not recompute them from the entries.
 */
package cobblemon.snap.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server-to-client snapshot of a player's snapdex: one entry per species, the totals and the unlocked research ids.
 */
public record SyncSnapdexDataPacket(List<SnapdexEntryData> entries, int totalPhotos, int speciesPhotographed, int speciesSeen, List<String> unlockedResearch) implements class_8710 {
    public static final class_8710.class_9154<SyncSnapdexDataPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_snap", "sync_snapdex_data"));
    public static final class_9139<class_2540, SyncSnapdexDataPacket> CODEC = class_9139.method_56437(
        SyncSnapdexDataPacket::write,
        SyncSnapdexDataPacket::read
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Layout: entry count, the entries, the three totals, then the research ids.
     */
    public static void write(class_2540 buf, SyncSnapdexDataPacket packet) {
        // The count comes before the entries so read knows how many SnapdexEntryData to decode
        // before the totals begin.
        buf.method_53002(packet.entries.size());
        for (SnapdexEntryData entry : packet.entries) {
            entry.write(buf);
        }
        buf.method_53002(packet.totalPhotos);
        buf.method_53002(packet.speciesPhotographed);
        buf.method_53002(packet.speciesSeen);
        SnapdexEntryData.writeStrings(buf, packet.unlockedResearch);
    }

    public static SyncSnapdexDataPacket read(class_2540 buf) {
        int count = buf.readInt();
        List<SnapdexEntryData> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entries.add(SnapdexEntryData.read(buf));
        }
        int totalPhotos = buf.readInt();
        int speciesPhotographed = buf.readInt();
        int speciesSeen = buf.readInt();
        // Research ids are read last, matching their position after the three totals in write.
        return new SyncSnapdexDataPacket(entries, totalPhotos, speciesPhotographed, speciesSeen, SnapdexEntryData.readStrings(buf));
    }
}
