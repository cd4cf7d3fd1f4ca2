package com.github.exopandora.shouldersurfing.api.client.event.handler;

import com.github.exopandora.shouldersurfing.api.client.event.ComputeCameraCouplingEvent;

/** Stand-in for Shoulder Surfing's handler of ComputeCameraCouplingEvent. */
@FunctionalInterface
public interface ComputeCameraCouplingEventHandler {
    void handle(ComputeCameraCouplingEvent event);
}
