package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): EventObservable. emit calls the subscribers in priority order, then in the order they
 * subscribed.
 */
public class EventObservable<T> {
    protected record Subscription<T>(Priority priority, Function1<T, Unit> handler) {
    }

    protected final List<Subscription<T>> subscriptions = new CopyOnWriteArrayList<>();

    public void subscribe(Priority priority, Function1<T, Unit> handler) {
        subscriptions.add(new Subscription<>(priority, handler));
        subscriptions.sort(Comparator.comparing(Subscription::priority));
    }

    @SuppressWarnings("unchecked")
    public void emit(T... values) {
        for (T value : values) {
            for (Subscription<T> subscription : subscriptions) {
                subscription.handler().invoke(value);
            }
        }
    }
}
