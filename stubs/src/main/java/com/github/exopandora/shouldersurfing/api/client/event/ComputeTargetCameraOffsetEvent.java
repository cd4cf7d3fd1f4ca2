package com.github.exopandora.shouldersurfing.api.client.event;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Shoulder Surfing's camera offset event: x aside, y up, z back from the player's eyes. */
public class ComputeTargetCameraOffsetEvent {
    private final Vec3 defaultOffset;
    private Vec3 result;

    public ComputeTargetCameraOffsetEvent(Vec3 defaultOffset) {
        this.defaultOffset = defaultOffset;
        this.result = defaultOffset;
    }

    public Vec3 getDefaultOffset() {
        return defaultOffset;
    }

    public Vec3 getResult() {
        return result;
    }

    public void setResult(Vec3 result) {
        this.result = result;
    }
}
