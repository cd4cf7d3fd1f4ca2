package com.github.exopandora.shouldersurfing.api.client.event;

/** Stand-in for Shoulder Surfing's coupling event: true turns the player with the camera. */
public class ComputeCameraCouplingEvent {
    private boolean result;

    public ComputeCameraCouplingEvent(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
