package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stand-in for Minecraft's LivingEntity: health and the item in use. */
public class LivingEntity extends Entity {
    private float health;
    private ItemStack useItem = ItemStack.EMPTY;

    public LivingEntity(EntityType<? extends LivingEntity> type) {
        super(type);
        health = type.getMaxHealth();
    }

    public float getMaxHealth() {
        return getType().getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // Stores any value as given, unlike Minecraft, which clamps health between zero and the
        // max.
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    /** Starts drawing or raising the item, or stops with EMPTY. */
    public void startUsingItem(ItemStack stack) {
        useItem = stack;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public boolean isBlocking() {
        return useItem.is(Items.SHIELD);
    }
}
