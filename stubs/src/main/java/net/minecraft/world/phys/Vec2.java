package net.minecraft.world.phys;

/** Stand-in for Minecraft's Vec2; as a rotation, x is the pitch and y the yaw. */
public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
