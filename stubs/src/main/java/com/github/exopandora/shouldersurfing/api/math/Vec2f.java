package com.github.exopandora.shouldersurfing.api.math;

/** Stand-in for Shoulder Surfing's rotation pair: x is the pitch, y the yaw. */
public record Vec2f(float x, float y) {
}
