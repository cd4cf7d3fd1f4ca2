/*
 * Client state queries, with getInstance always returning the one shared ShoulderSurfingImpl
 * instance.
 */
package com.github.exopandora.shouldersurfing.api.client;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;

/** Stand-in for Shoulder Surfing's client state. */
public interface IShoulderSurfing {
    static IShoulderSurfing getInstance() {
        return ShoulderSurfingImpl.INSTANCE;
    }

    boolean isShoulderSurfing();

    boolean isCameraDecoupled();
}
