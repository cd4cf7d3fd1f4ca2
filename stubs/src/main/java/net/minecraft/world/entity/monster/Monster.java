package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's hostile mobs. */
public class Monster extends LivingEntity implements Enemy {
    /**
     * Takes no level, unlike Minecraft's Monster constructor.
     */
    public Monster(EntityType<? extends Monster> type) {
        super(type);
    }
}
