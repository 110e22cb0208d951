package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for Brigadier (stubs/, not packaged): ArgumentType, parsing one space-free token.
 */
public interface ArgumentType<T> {
    T parse(String token) throws CommandSyntaxException;
}
