package net.minecraft.world.item;

/** Stand-in for Minecraft's item list: the items the stand-in game can use. */
public final class Items {
    public static final Item AIR = new Item("air");
    public static final Item BOW = new Item("bow");
    public static final Item CROSSBOW = new Item("crossbow");
    public static final Item TRIDENT = new Item("trident");
    public static final Item SHIELD = new Item("shield");

    private Items() {
    }
}
