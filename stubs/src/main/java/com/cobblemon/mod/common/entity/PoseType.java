package com.cobblemon.mod.common.entity;

/**
 * Stand-in for Cobblemon (stubs/, not packaged): PoseType.
 */
public enum PoseType {
    STAND,
    WALK,
    SLEEP,
    HOVER,
    FLY,
    FLOAT,
    SWIM,
    SHOULDER_LEFT,
    SHOULDER_RIGHT,
    PROFILE,
    PORTRAIT,
    NONE
}
