package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.events.Cancelable;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): CancelableObservable: once a value is canceled no later subscriber sees it.
 */
public class CancelableObservable<T extends Cancelable> extends EventObservable<T> {
    @SafeVarargs
    @Override
    public final void emit(T... values) {
        for (T value : values) {
            for (Subscription<T> subscription : subscriptions) {
                subscription.handler().invoke(value);
                if (value.isCanceled()) {
                    break;
                }
            }
        }
    }
}
