package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for Brigadier (stubs/, not packaged): LongArgumentType.
 */
public final class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;

    private LongArgumentType(long minimum) {
        this.minimum = minimum;
    }

    public static LongArgumentType longArg(long min) {
        return new LongArgumentType(min);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(String token) throws CommandSyntaxException {
        // Malformed and too-small tokens share one message here, while Brigadier reports them with
        // different errors.
        try {
            long value = Long.parseLong(token);
            if (value >= minimum) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new CommandSyntaxException("Expected a long of at least " + minimum + ", found " + token);
    }
}
