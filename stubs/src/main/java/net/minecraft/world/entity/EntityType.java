package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's entity types: the types the stand-in game spawns, with their sizes and max health. */
public final class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, 0.6F, 1.95F, 20);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, 0.6F, 1.99F, 20);
    public static final EntityType<LivingEntity> PIG = register("pig", LivingEntity::new, 0.9F, 0.9F, 10);
    public static final EntityType<Player> PLAYER = register("player", Player::new, 0.6F, 1.8F, 20);
    public static final EntityType<LivingEntity> ALLAY = register("allay", LivingEntity::new, 0.35F, 0.6F, 20);
    public static final EntityType<Monster> RAVAGER = register("ravager", Monster::new, 1.95F, 2.2F, 100);
    public static final EntityType<Monster> WITHER = register("wither", Monster::new, 0.9F, 3.5F, 300);
    public static final EntityType<Monster> ENDER_DRAGON = register("ender_dragon", Monster::new, 16F, 8F, 200);

    private final Function<EntityType<T>, T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;

    private EntityType(Function<EntityType<T>, T> factory, float width, float height, float maxHealth) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String id, Function<EntityType<T>, T> factory,
                                                             float width, float height, float maxHealth) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("minecraft", id),
                new EntityType<>(factory, width, height, maxHealth));
    }

    /**
     * Takes no level here; Minecraft's create takes the level the new entity belongs to.
     */
    public T create() {
        return factory.apply(this);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Held on the type only in this stub; in Minecraft, max health is an attribute of the entity,
     * not of EntityType.
     */
    public float getMaxHealth() {
        return maxHealth;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
