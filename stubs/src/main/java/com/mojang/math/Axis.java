/*
 * Only ZP here; Minecraft's Axis has five more.
 */
package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in for the game's rotation axes. */
public interface Axis {
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
