package com.cobblemon.mod.common.api.events;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): Cancelable.
 */
public abstract class Cancelable {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}
