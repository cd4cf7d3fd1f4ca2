package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Stand-in for the client's world: a flat world with no terrain, its entities and solid boxes. */
public class ClientLevel {
    private final List<Entity> entities = new ArrayList<>();
    private final List<AABB> walls = new ArrayList<>();

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void addWall(AABB wall) {
        walls.add(wall);
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    /** The first wall between the two points, or a miss. */
    public HitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        HitResult result = new HitResult(HitResult.Type.MISS, context.getTo());
        for (AABB wall : walls) {
            Vec3 hit = wall.clip(from, context.getTo()).orElse(null);
            if (hit != null && hit.distanceTo(from) < result.getLocation().distanceTo(from)) {
                result = new HitResult(HitResult.Type.BLOCK, hit);
            }
        }
        return result;
    }
}
