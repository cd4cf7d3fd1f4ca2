package com.github.exopandora.shouldersurfing.api.plugin;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;

/** Stand-in for Shoulder Surfing's plugin entry point, named in a mod's shouldersurfing_plugin.json. */
public interface IShoulderSurfingPlugin {
    void register(IEventBus eventBus);
}
