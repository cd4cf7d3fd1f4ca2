package net.minecraft.world.item;

/** Stand-in for Minecraft's Item. */
public class Item {
    private final String name;

    /**
     * Minecraft's constructor takes Item.Properties instead.
     */
    public Item(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
