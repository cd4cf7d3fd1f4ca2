package net.minecraft.client;

/** Stand-in for Minecraft's frame timing; the stand-in game renders at whole ticks. */
public interface DeltaTracker {
    DeltaTracker ONE = ignored -> 1F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
