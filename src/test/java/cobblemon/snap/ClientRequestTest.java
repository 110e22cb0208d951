/*
 * Tests the server's answers to client requests delivered through ServerPlayNetworking.receive:
 * deleting a photo, and claiming or collecting a task. Each test joins a fresh player through
 * TestHost. It then checks the packets captured by TestHost.sentTo, the storage state and the
 * player's inventory.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.data.PhotoData;
import cobblemon.snap.network.DeletePhotoFilePacket;
import cobblemon.snap.network.DeletePhotoPacket;
import cobblemon.snap.network.SendPhotoGalleryPacket;
import cobblemon.snap.network.SyncSnapdexDataPacket;
import cobblemon.snap.network.SyncTasksPacket;
import cobblemon.snap.network.TaskActionPacket;
import cobblemon.snap.storage.SnapdexStorage;
import cobblemon.snap.tasks.TaskHandler;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

class ClientRequestTest {
    /**
     * Looks the item up in the registry by id. orElseThrow fails the test on an unknown id.
     */
    private static class_1792 item(String id) {
        return class_7923.field_41178.method_17966(class_2960.method_12829(id)).orElseThrow();
    }

    private static int count(class_3222 player, String id) {
        class_1661 inventory = player.method_31548();
        int total = 0;
        // Sums over every slot, so a reward split across several stacks still adds up to the full
        // total.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            total += !stack.method_7960() && stack.method_31574(item(id)) ? stack.method_7947() : 0;
        }
        return total;
    }

    @Test
    void deletingAPhotoRemovesItAndResendsTheGallery() {
        class_3222 player = TestHost.join("Deleter");
        SnapdexStorage storage = CobblemonSnap.getStorage();
        PhotoData kept = TestHost.photo("Eevee", 40, false, "Normal", Set.of(), "STAND", null);
        PhotoData deleted = TestHost.photo("Eevee", 60, false, "Normal", Set.of(), "STAND", null);
        storage.recordPhoto(player.method_5667(), kept);
        storage.recordPhoto(player.method_5667(), deleted);
        int before = TestHost.sentTo(player).size();

        // A random id matches no photo, so no packet is sent and the captured count stays where it
        // was.
        ServerPlayNetworking.receive(player, new DeletePhotoPacket(UUID.randomUUID(), "Eevee"));
        assertEquals(before, TestHost.sentTo(player).size());

        ServerPlayNetworking.receive(player, new DeletePhotoPacket(deleted.photoId(), "Eevee"));
        // Only the packets sent by the successful delete are kept.
        List<class_8710> sent = TestHost.sentTo(player).subList(before, TestHost.sentTo(player).size());
        // The file delete goes first, then snapdex, tasks and gallery, in exactly this order.
        assertEquals(List.of(DeletePhotoFilePacket.class, SyncSnapdexDataPacket.class, SyncTasksPacket.class, SendPhotoGalleryPacket.class),
                sent.stream().map(Object::getClass).toList());
        assertEquals(new DeletePhotoFilePacket(deleted.photoId()), sent.get(0));
        // With the 60-point photo gone, Eevee's best score falls back to the 40 of the photo that
        // was kept.
        assertEquals(40, ((SyncSnapdexDataPacket) sent.get(1)).entries().get(0).bestScore());
        assertEquals(List.of(kept), ((SendPhotoGalleryPacket) sent.get(3)).photos());
        assertEquals(List.of(kept), storage.getPlayerSnapData(player.method_5667()).getSnapdex().get("eevee").getAllPhotos());
    }

    @Test
    void claimsPayOnceAndShortCollectsTakeNothing() throws Exception {
        // snap_one completes after one photo and pays 2 diamonds plus one command with {player}
        // filled in. paper needs 16 paper and has no reward object.
        TestHost.writeTasks("""
                [{"id": "snap_one", "title": "t", "description": "d", "trigger": {"type": "PHOTO_ANY", "amount": 1},
                  "reward": {"items": [{"itemId": "minecraft:diamond", "count": 2}], "commands": ["say {player} done"]}},
                 {"id": "paper", "title": "t", "description": "d", "trigger": {"type": "COLLECT_ITEM", "itemId": "minecraft:paper", "amount": 16}}]
                """);
        class_3222 player = TestHost.join("Claimer");
        String name = player.method_5477().getString();
        // One photo meets the PHOTO_ANY amount of 1, so snap_one becomes claimable.
        TaskHandler.onPhotoCaptured(player, "pikachu");

        ServerPlayNetworking.receive(player, new TaskActionPacket("claim", "snap_one"));
        // The second claim finds the reward already claimed and pays nothing. That is why the
        // totals below stay at 2 diamonds and one command run.
        ServerPlayNetworking.receive(player, new TaskActionPacket("claim", "snap_one"));
        assertEquals(2, count(player, "minecraft:diamond"));
        // The command is counted once, with {player} replaced by the player's name.
        assertEquals(1, TestHost.SERVER.method_3734().executed.stream().filter(("say " + name + " done")::equals).count());
        assertTrue(TaskHandler.getProgress(player, "snap_one").isRewardClaimed());

        // 10 of the required 16: a collect below the amount takes no paper, leaves the task open
        // and sends nothing.
        player.method_31548().method_7394(new class_1799(item("minecraft:paper"), 10));
        int sentBefore = TestHost.sentTo(player).size();
        ServerPlayNetworking.receive(player, new TaskActionPacket("collect", "paper"));
        assertEquals(10, count(player, "minecraft:paper"));
        assertFalse(TaskHandler.getProgress(player, "paper").isCompleted());
        assertEquals(sentBefore, TestHost.sentTo(player).size());
    }
}
