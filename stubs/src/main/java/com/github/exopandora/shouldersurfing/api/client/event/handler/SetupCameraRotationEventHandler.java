package com.github.exopandora.shouldersurfing.api.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.event.SetupCameraRotationEvent;

/** Stand-in for Shoulder Surfing's handler of SetupCameraRotationEvent. */
@FunctionalInterface
public interface SetupCameraRotationEventHandler {
    void handle(SetupCameraRotationEvent event);
}
