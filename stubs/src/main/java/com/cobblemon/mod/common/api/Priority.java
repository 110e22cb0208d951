package com.cobblemon.mod.common.api;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): Priority; subscribers run from HIGHEST to LOWEST.
 */
public enum Priority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
