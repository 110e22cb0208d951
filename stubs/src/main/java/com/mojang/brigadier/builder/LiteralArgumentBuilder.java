package com.mojang.brigadier.builder;

import java.util.Map;

/**
 * Stand-in for Brigadier (stubs/, not packaged): LiteralArgumentBuilder.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean accept(String token, Map<String, Object> parsed) {
        return literal.equals(token);
    }
}
