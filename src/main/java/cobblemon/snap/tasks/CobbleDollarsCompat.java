package cobblemon.snap.tasks;

import java.math.BigInteger;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * CobbleDollars rewards through that mod's own command. On a server without it the command is
 * unknown and nothing is given.
 */
public final class CobbleDollarsCompat {
    private CobbleDollarsCompat() {
    }

    /**
     * Runs from the server's command source at level 4, as TaskHandler runs [server] reward
     * commands.
     */
    public static void addCobbleDollars(class_3222 player, BigInteger amount) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        class_2168 source = server.method_3739().method_9206(4).method_9217();
        server.method_3734().method_44252(source, "cobbledollars give " + player.method_5477().getString() + " " + amount);
    }
}
