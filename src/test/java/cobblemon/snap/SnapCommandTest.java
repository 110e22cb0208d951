/*
 * Runs the mod's "snap storage" command through the server's dispatcher at a chosen permission
 * level, and collects every message the command sends into output. One test forces a load failure
 * and follows the blocked player through status, a recovery that fails and a recovery that
 * succeeds. The other shows that level 1 cannot see the command at all.
 */
package cobblemon.snap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.snap.data.PlayerSnapData;
import cobblemon.snap.storage.SnapdexStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_5218;

import org.junit.jupiter.api.Test;

class SnapCommandTest {
    /**
     * This is per instance, so each test method sees only its own messages.
     */
    private final List<String> output = new ArrayList<>();

    private void run(int level, String command) {
        // The source carries the permission level, and output::add receives each message the
        // command sends back.
        TestHost.SERVER.method_3734().method_44252(new class_2168(TestHost.SERVER, null, level, output::add), command);
    }

    @Test
    void statusNamesABlockedPlayerAndRecoveryUnblocksIt() throws Exception {
        UUID uuid = UUID.randomUUID();
        SnapdexStorage storage = CobblemonSnap.getStorage();
        Path file = TestHost.SERVER.method_27050(class_5218.field_24188).toAbsolutePath().normalize()
                .resolve("cobblemon_snap/data/" + uuid + "/snapdex.json");
        Files.createDirectories(file.getParent());
        // "{broken" is not valid JSON, so the load on the next line fails for this player.
        Files.writeString(file, "{broken");
        // Only this load attempt puts the player into storage's status list, with the state
        // read_error.
        storage.getPlayerSnapData(uuid);

        run(2, "snap storage status");
        assertTrue(output.contains(" - " + uuid + ": read_error"), output::toString);

        run(2, "snap storage recover nobody");
        // An unknown name gives an error line and leaves the player's writes blocked.
        assertTrue(output.get(output.size() - 1).startsWith("error: Unknown player: nobody"));
        assertTrue(storage.isPlayerWriteBlocked(uuid));

        // The JSON of a fresh PlayerSnapData gives a readable file, and recovering from it reports
        // rev -1.
        Files.writeString(file, new PlayerSnapData(uuid).toJson().toString());
        run(2, "snap storage recover " + uuid);
        assertEquals("Recovered player data from file (rev -1).", output.get(output.size() - 1));
        assertFalse(storage.isPlayerWriteBlocked(uuid));
    }

    @Test
    void sourcesBelowLevelTwoCannotRunIt() {
        run(1, "snap storage status");
        // Below level two, the dispatcher reports snap as an unknown command, and that is the only
        // line written.
        assertEquals(List.of("error: Unknown command: snap"), output);
    }
}
