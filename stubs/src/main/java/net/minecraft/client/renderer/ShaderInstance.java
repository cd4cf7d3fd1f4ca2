package net.minecraft.client.renderer;

/** Stand-in for a compiled shader: only its name. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
