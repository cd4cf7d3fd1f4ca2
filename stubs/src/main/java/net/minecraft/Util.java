package net.minecraft;

/** Stand-in for Minecraft's Util: the game's nano clock, which the stand-in game drives. */
public final class Util {
    /** Starts well above 0, since the mod takes 0 to mean "no earlier time". */
    private static long nanos = 1_000_000_000L;

    private Util() {
    }

    public static long getNanos() {
        return nanos;
    }

    public static void advanceNanos(long delta) {
        nanos += delta;
    }
}
