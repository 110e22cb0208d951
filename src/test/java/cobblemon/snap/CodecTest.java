/*
 * Checks that player data survives a JSON round trip and that the task, snapdex and gallery
 * packets survive their stream codecs unchanged. roundTrip encodes into a fresh buffer and decodes
 * it again. The asserts then compare what came back, including nulls and a BigInteger too large
 * for a long.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.data.PhotoData;
import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.network.SendPhotoGalleryPacket;
import cobblemon.snap.network.SnapdexEntryData;
import cobblemon.snap.network.SyncSnapdexDataPacket;
import cobblemon.snap.network.SyncTasksPacket;
import cobblemon.snap.network.TaskProgressData;
import cobblemon.snap.tasks.TaskDefinition;
import cobblemon.snap.tasks.TaskProgress;
import cobblemon.snap.tasks.TaskReward;
import cobblemon.snap.tasks.TaskTrigger;
import cobblemon.snap.tasks.TaskTriggerType;

import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class CodecTest {
    private static <T> T roundTrip(class_9139<class_2540, T> codec, T packet) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, packet);
        T decoded = codec.decode(buf);
        // A byte left over means the encoder wrote more than the decoder read, so the two sides
        // are out of step.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    @Test
    void playerDataSurvivesJson() {
        PlayerSnapData data = new PlayerSnapData(UUID.randomUUID());
        PhotoData photo = TestHost.photo("Pikachu", 90, true, "Alola", Set.of("shiny"), "SLEEP", null);
        data.recordPhoto(photo);
        data.markSpeciesSeen("Zubat");
        TaskProgress progress = new TaskProgress("t1");
        progress.setProgress(3);
        progress.markCompleted();
        data.getTaskProgress().put("t1", progress);

        PlayerSnapData copy = PlayerSnapData.fromJson(data.toJson());
        // Species keys come back lower-cased and in the order they were added: Pikachu by a photo,
        // then Zubat by being seen.
        assertEquals(List.of("pikachu", "zubat"), List.copyOf(copy.getSnapdex().keySet()));
        assertEquals(List.of(photo), copy.getSnapdex().get("pikachu").getAllPhotos());
        // Zubat keeps its seen-but-not-photographed state after the round trip.
        assertTrue(copy.hasSeen("zubat") && !copy.hasPhotographed("zubat"));
        TaskProgress copied = copy.getTaskProgress().get("t1");
        assertEquals(3, copied.getProgress());
        // Completed and not yet claimed, so canClaimReward being true shows that both flags
        // survived.
        assertTrue(copied.canClaimReward());
    }

    @Test
    void packetsSurviveTheirCodecs() {
        // This 30-digit amount is beyond the range of a long, so the codec must carry the whole
        // BigInteger.
        BigInteger dollars = new BigInteger("123456789012345678901234567890");
        TaskDefinition definition = new TaskDefinition("t1", "Title", "Text", new TaskTrigger(TaskTriggerType.PHOTO_ANY, null, 2, null),
                new TaskReward(List.of(new TaskReward.ItemReward("minecraft:diamond", 3)), List.of("say hi"), dollars));
        SyncTasksPacket tasks = roundTrip(SyncTasksPacket.CODEC,
                new SyncTasksPacket(List.of(definition), List.of(new TaskProgressData("t1", 1, false, true))));
        TaskDefinition read = tasks.definitions().get(0);
        // Null target and itemId come back as null, not as empty strings.
        assertNull(read.getTrigger().getTarget());
        assertNull(read.getTrigger().getItemId());
        assertEquals(TaskTriggerType.PHOTO_ANY, read.getTrigger().getType());
        assertEquals(dollars, read.getReward().getCobbleDollars());
        assertEquals("minecraft:diamond", read.getReward().getItemRewards().get(0).getItemId());
        assertEquals(List.of("say hi"), read.getReward().getCommandRewards());
        assertEquals(List.of(new TaskProgressData("t1", 1, false, true)), tasks.tasks());

        SyncSnapdexDataPacket snapdex = new SyncSnapdexDataPacket(List.of(new SnapdexEntryData("pikachu", true, true, 90, true, 3, 2,
                List.of("Alola"), List.of("SLEEP", "rest"), List.of("minecraft:forest"))), 2, 1, 4, List.of("catch_rate_1"));
        assertEquals(snapdex, roundTrip(SyncSnapdexDataPacket.CODEC, snapdex));

        // The second photo leaves form, pose, activity and biome null, so the gallery codec must
        // carry each of those nulls.
        SendPhotoGalleryPacket gallery = new SendPhotoGalleryPacket("Pikachu", List.of(
                TestHost.photo("Pikachu", 90, true, "Alola", Set.of("shiny", "alolan"), "SLEEP", "rest"),
                new PhotoData(UUID.randomUUID(), "Pikachu", null, Set.of(), false, null, null, null, 10, 2, 5L)));
        assertEquals(gallery, roundTrip(SendPhotoGalleryPacket.CODEC, gallery));
    }
}
