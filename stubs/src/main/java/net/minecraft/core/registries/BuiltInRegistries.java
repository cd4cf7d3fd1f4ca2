package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;

/** Stand-in for Minecraft's built-in registries; only the entity types are kept. */
public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("minecraft:entity_type");

    static {
        // Loading EntityType fills the registry, whichever of the two classes is touched first.
        EntityType.ZOMBIE.getClass();
    }

    private BuiltInRegistries() {
    }
}
