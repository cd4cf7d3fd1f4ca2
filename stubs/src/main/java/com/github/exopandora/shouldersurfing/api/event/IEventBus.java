package com.github.exopandora.shouldersurfing.api.event;

/** Stand-in for Shoulder Surfing's plugin event bus: a handler, by its handler type, at a priority. */
public interface IEventBus {
    /** Handlers with a higher priority run later, so they have the last word. */
    <T> void register(int priority, T handler);
}
