package com.mojang.blaze3d.systems;

/** Stand-in for the game's GL state: the depth test alone, which decides whether a marker shows through walls. */
public final class RenderSystem {
    private static boolean depthTest = true;
    private static int depthFunc = 515;

    private RenderSystem() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthFunc(int function) {
        depthFunc = function;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static int getDepthFunc() {
        return depthFunc;
    }
}
