/*
 * Maps each icon choice to a texture at images/<name>.png in the mod namespace. NONE's texture is
 * null, so callers must check it before drawing.
 */
package tfar.lockon;

import net.minecraft.resources.ResourceLocation;

public enum IconType {
    NONE(null),
    ARROW("arrow"),
    DOT("dot"),
    TARGET("target");

    private final ResourceLocation texture;

    IconType(String name) {
        this.texture = name == null ? null : ResourceLocation.fromNamespaceAndPath(LockOn.MOD_ID, "images/" + name + ".png");
    }

    public ResourceLocation texture() {
        return texture;
    }
}
