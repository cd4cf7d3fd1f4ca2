package com.mojang.blaze3d.platform;

/** Stand-in for the game's key codes (GLFW's). */
public final class InputConstants {
    public static final int KEY_R = 82;
    public static final int KEY_TAB = 258;

    private InputConstants() {
    }
}
