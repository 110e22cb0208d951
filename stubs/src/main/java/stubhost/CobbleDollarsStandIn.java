/*
 * Registers the commands through Fabric's callback, so install has to run before a class_2170 is
 * built; balances live only in this map, keyed by the name exactly as typed, so differently cased
 * names hold separate balances.
 */
package stubhost;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Stand-in for the CobbleDollars mod (stubs/, not packaged), which cannot be had here: its
 * operator commands "cobbledollars give <player> <amount>" and "cobbledollars balance <player>",
 * with one balance per player name.
 */
public final class CobbleDollarsStandIn {
    private static final Map<String, BigInteger> BALANCES = new ConcurrentHashMap<>();

    private CobbleDollarsStandIn() {
    }

    static void install() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("cobbledollars").requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("give").then(class_2170.method_9244("player", StringArgumentType.word())
                                .then(class_2170.method_9244("amount", StringArgumentType.word()).executes(context -> {
                                    String player = StringArgumentType.getString(context, "player");
                                    BALANCES.merge(player, new BigInteger(StringArgumentType.getString(context, "amount")), BigInteger::add);
                                    context.getSource().method_9226(() -> class_2561.method_43470(player + " now has " + balance(player) + " CobbleDollars"), false);
                                    return 1;
                                }))))
                        .then(class_2170.method_9247("balance").then(class_2170.method_9244("player", StringArgumentType.word())
                                .executes(context -> {
                                    String player = StringArgumentType.getString(context, "player");
                                    context.getSource().method_9226(() -> class_2561.method_43470(player + " has " + balance(player) + " CobbleDollars"), false);
                                    return 1;
                                })))));
    }

    public static BigInteger balance(String player) {
        return BALANCES.getOrDefault(player, BigInteger.ZERO);
    }
}
