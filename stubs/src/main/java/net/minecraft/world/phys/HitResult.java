package net.minecraft.world.phys;

/** Stand-in for Minecraft's ray hit: whether a block was hit, and where. */
public class HitResult {
    public enum Type {
        MISS, BLOCK, ENTITY
    }

    private final Type type;
    private final Vec3 location;

    public HitResult(Type type, Vec3 location) {
        this.type = type;
        this.location = location;
    }

    public Type getType() {
        return type;
    }

    public Vec3 getLocation() {
        return location;
    }
}
