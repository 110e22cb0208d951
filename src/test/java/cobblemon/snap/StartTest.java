/*
 * When a player joins, exactly two payloads are sent, the snapdex sync first and then the task
 * sync, and a new player's snapdex holds zero photos.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cobblemon.snap.network.SyncSnapdexDataPacket;
import cobblemon.snap.network.SyncTasksPacket;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void joiningPlayerIsSentSnapdexThenTasks() {
        class_3222 player = TestHost.join("Starter");
        // Deliveries are filtered to this player, so payloads sent to other tests' players do not
        // count.
        List<class_8710> sent = TestHost.sentTo(player);
        assertEquals(List.of(SyncSnapdexDataPacket.class, SyncTasksPacket.class), sent.stream().map(Object::getClass).toList());
        assertEquals(0, ((SyncSnapdexDataPacket) sent.get(0)).totalPhotos());
    }
}
