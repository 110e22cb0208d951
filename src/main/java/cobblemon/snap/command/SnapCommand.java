/*
 * Builds the operator-only /snap storage command tree with Brigadier and routes each leaf to a
 * method that reports on, or acts on, the shared SnapdexStorage. status prints the backend, world,
 * cache and save counts, plus each write-blocked player with a reason. flush waits up to a timeout
 * for pending saves. recover resolves a name or UUID, asks storage to recover that player and
 * resyncs them if they are online. Each executor returns 1 on success and 0 on failure as the
 * command result.
 */
package cobblemon.snap.command;

import cobblemon.snap.CobblemonSnap;
import cobblemon.snap.network.ModNetworking;
import cobblemon.snap.storage.SnapdexStorage;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.UUID;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

/**
 * /snap storage status | flush [timeoutMs] | recover &lt;player&gt;, for operators (level 2).
 */
public final class SnapCommand {
    /**
     * Used when flush is run without an argument.
     */
    private static final long DEFAULT_FLUSH_TIMEOUT_MS = 5000L;

    private SnapCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The requires check on the root hides the whole tree from sources below permission level
        // 2. timeoutMs accepts any long from 0 upward, and 0 is passed to flushPendingSaves
        // unchanged.
        dispatcher.register(class_2170.method_9247("snap")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("storage")
                        .then(class_2170.method_9247("status")
                                .executes(context -> status(context.getSource())))
                        .then(class_2170.method_9247("flush")
                                .executes(context -> flush(context.getSource(), DEFAULT_FLUSH_TIMEOUT_MS))
                                .then(class_2170.method_9244("timeoutMs", LongArgumentType.longArg(0))
                                        .executes(context -> flush(context.getSource(), LongArgumentType.getLong(context, "timeoutMs")))))
                        .then(class_2170.method_9247("recover")
                                .then(class_2170.method_9244("player", StringArgumentType.word())
                                        .executes(context -> recover(context.getSource(), StringArgumentType.getString(context, "player")))))));
    }

    /**
     * The blocked players are walked from a snapshot, and each reason is fetched by a separate
     * call per UUID.
     */
    private static int status(class_2168 source) {
        SnapdexStorage storage = CobblemonSnap.getStorage();
        feedback(source, "Storage backend: " + storage.getConfiguredBackendName() + " (active: " + storage.getActiveBackendName() + ")");
        feedback(source, "World: " + storage.getWorldName() + " (" + storage.getWorldUuid() + ")");
        feedback(source, "Cached players: " + storage.getCachedPlayerCount() + ", pending saves: " + storage.getPendingSaveCount()
                + ", active save workers: " + storage.getActiveSaveWorkerCount());
        feedback(source, "Write-blocked players: " + storage.getBlockedPlayerCount());
        for (UUID blocked : storage.getBlockedPlayersSnapshot()) {
            feedback(source, " - " + blocked + ": " + storage.getBlockedPlayerReason(blocked));
        }
        return 1;
    }

    /**
     * Returns 1 only when flushPendingSaves reports every save written in time. Otherwise the
     * error names the timeout used, for example "within 5000 ms" for the default.
     */
    private static int flush(class_2168 source, long timeoutMs) {
        if (CobblemonSnap.getStorage().flushPendingSaves(timeoutMs)) {
            feedback(source, "All pending saves were written.");
            return 1;
        }
        source.method_9213(class_2561.method_43470("Pending saves were not all written within " + timeoutMs + " ms."));
        return 0;
    }

    /**
     * The target is an online player's name or a UUID. An online player is sent their recovered
     * data.
     */
    private static int recover(class_2168 source, String target) {
        class_3324 players = source.method_9211().method_3760();
        class_3222 named = players.method_14566(target);
        // An online player's name takes priority over UUID parsing. A target that matches no
        // online name must parse as a UUID, or recover stops with "Unknown player".
        UUID playerUuid = named != null ? named.method_5667() : parseUuid(target);
        if (playerUuid == null) {
            source.method_9213(class_2561.method_43470("Unknown player: " + target + " (not online and not a UUID)."));
            return 0;
        }

        // A failed recovery sends the storage message as an error and returns 0. A success sends
        // it as feedback with the flag set to true, unlike the false used by feedback().
        SnapdexStorage.RecoveryResult result = CobblemonSnap.getStorage().recoverPlayer(playerUuid);
        if (!result.success()) {
            source.method_9213(class_2561.method_43470(result.message()));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470(result.message()), true);
        // Looked up again by UUID, so a recovery targeted by UUID string still resyncs a player
        // who happens to be online.
        class_3222 online = players.method_14602(playerUuid);
        if (online != null) {
            ModNetworking.syncSnapdexToPlayer(online);
        }
        return 1;
    }

    /**
     * Returns null instead of throwing for text that is not a UUID, which recover reports as an
     * unknown player.
     */
    private static UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void feedback(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470(message), false);
    }
}
