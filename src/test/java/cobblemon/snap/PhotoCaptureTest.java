/*
 * Drives capture end to end: each shot receives a TakePhotoPacket, and takePhoto returns the last
 * PhotoCapturedPacket sent to the player, or null if none was sent. The tests place Pokémon at
 * known offsets from the player's eye height of 65.62 and check the score, the flags, the frame
 * count and the storage.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.network.PhotoCapturedPacket;
import cobblemon.snap.network.TakePhotoPacket;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class PhotoCaptureTest {
    private static PhotoCapturedPacket takePhoto(class_3222 player, float zoom) {
        ServerPlayNetworking.receive(player, new TakePhotoPacket(zoom));
        List<PhotoCapturedPacket> captured = TestHost.sentTo(player).stream()
                .filter(PhotoCapturedPacket.class::isInstance).map(PhotoCapturedPacket.class::cast).toList();
        return captured.isEmpty() ? null : captured.get(captured.size() - 1);
    }

    private static PlayerSnapData data(class_3222 player) {
        return CobblemonSnap.getStorage().getPlayerSnapData(player.method_5667());
    }

    @Test
    void scoresTheSubjectAndFlagsOnlyAFirstOrBetterPhoto() {
        class_3222 player = TestHost.joinInOwnRegion("Photographer");
        double x = player.method_19538().field_1352;
        // A shiny Pikachu at eye height, 5 blocks straight ahead.
        TestHost.spawn("Pikachu", true, x, 65.62, 5);

        // Straight ahead, 5 of 32 blocks away: 50 + 50 × 27/32 rounded, plus 25 for the shine.
        PhotoCapturedPacket first = takePhoto(player, 1.0f);
        assertEquals(117, first.score());
        assertTrue(first.isNewSpecies() && first.isNewHighScore() && first.isShiny());
        assertEquals(1, first.pokemonInFrame());

        // 25 blocks away and 20 degrees off-centre.
        player.place(new class_243(x, 64, -20), new class_243(x + 25 * Math.tan(Math.toRadians(20)), 65.62, 5));
        PhotoCapturedPacket second = takePhoto(player, 1.0f);
        // Here 50 × 15/35 ≈ 21.43 plus 50 × 7/32 ≈ 10.94 gives 32.37, which rounds to 32, and the
        // shine adds 25 for a total of 57.
        assertEquals(57, second.score());
        // Pikachu is already photographed and 57 is below 117, so neither flag is set.
        assertFalse(second.isNewSpecies() || second.isNewHighScore());
        assertEquals(2, data(player).getTotalPhotos());
        assertEquals(117, data(player).getBestPhoto("pikachu").totalScore());
    }

    @Test
    void pokemonBehindOrBeyondRangeAreNotInFrame() {
        class_3222 player = TestHost.joinInOwnRegion("Framer");
        double x = player.method_19538().field_1352;
        // Zubat is 5 blocks behind the player and Onix is 40 blocks ahead, past the 32-block
        // reach.
        TestHost.spawn("Zubat", false, x, 65.62, -5);
        TestHost.spawn("Onix", false, x, 65.62, 40);
        int sentBefore = TestHost.sentTo(player).size();

        assertEquals(null, takePhoto(player, 1.0f));
        assertEquals(sentBefore, TestHost.sentTo(player).size());
        assertEquals(0, data(player).getTotalPhotos());
        // A frame with nothing in it stops before any storage call, so Onix is not even marked as
        // seen.
        assertFalse(data(player).hasSeen("onix"));

        // Zoom 2 reaches 64 blocks, so Onix is in frame; Zubat stays behind.
        PhotoCapturedPacket zoomed = takePhoto(player, 2.0f);
        assertEquals("Onix", zoomed.species());
        assertEquals(1, zoomed.pokemonInFrame());
        // Zubat is about 180 degrees off the look direction, far past the 17.5 degrees allowed at
        // zoom 2.
        assertFalse(data(player).hasSeen("zubat"));
    }
}
