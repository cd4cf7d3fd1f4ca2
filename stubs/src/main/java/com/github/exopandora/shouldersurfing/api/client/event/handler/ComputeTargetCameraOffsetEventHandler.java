package com.github.exopandora.shouldersurfing.api.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeTargetCameraOffsetEvent;

/** Stand-in for Shoulder Surfing's handler of ComputeTargetCameraOffsetEvent. */
@FunctionalInterface
public interface ComputeTargetCameraOffsetEventHandler {
    void handle(ComputeTargetCameraOffsetEvent event);
}
