package com.github.exopandora.shouldersurfing.api.client.event;

import com.github.exopandora.shouldersurfing.api.math.Vec2f;

/** Stand-in for Shoulder Surfing's camera rotation event: last frame's rotation, and this frame's result. */
public class SetupCameraRotationEvent {
    private final Vec2f cameraRotO;
    private Vec2f result;

    public SetupCameraRotationEvent(Vec2f cameraRotO, Vec2f result) {
        this.cameraRotO = cameraRotO;
        this.result = result;
    }

    public Vec2f getCameraRotO() {
        return cameraRotO;
    }

    public Vec2f getResult() {
        return result;
    }

    public void setResult(Vec2f result) {
        this.result = result;
    }
}
