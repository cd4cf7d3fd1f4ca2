package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's render type: a named composite of state shards. */
public class RenderType extends RenderStateShard {
    private final CompositeState state;

    private RenderType(String name, CompositeState state) {
        super(name, () -> state.shards().forEach(RenderStateShard::setupRenderState),
                () -> state.shards().forEach(RenderStateShard::clearRenderState));
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Only name and state are kept; format, mode, buffer size, crumbling and sort flags are
        // dropped, unlike in the game.
        return new RenderType(name, state);
    }

    public ResourceLocation texture() {
        return state.texture.texture();
    }

    public static final class CompositeState {
        private final RenderStateShard shader, transparency, depthTest, cull, writeMask;
        private final TextureStateShard texture;

        private CompositeState(CompositeStateBuilder builder) {
            shader = builder.shader;
            texture = builder.texture;
            transparency = builder.transparency;
            depthTest = builder.depthTest;
            cull = builder.cull;
            writeMask = builder.writeMask;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        /**
         * Every shard must have been set, as List.of throws on null; the game's builder starts
         * each shard at a default.
         */
        private List<RenderStateShard> shards() {
            return List.of(shader, texture, transparency, depthTest, cull, writeMask);
        }

        public static final class CompositeStateBuilder {
            private RenderStateShard shader, transparency, depthTest, cull, writeMask;
            private TextureStateShard texture;

            public CompositeStateBuilder setShaderState(ShaderStateShard shard) {
                shader = shard;
                return this;
            }

            public CompositeStateBuilder setTextureState(TextureStateShard shard) {
                texture = shard;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard shard) {
                transparency = shard;
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard shard) {
                depthTest = shard;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard shard) {
                cull = shard;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard shard) {
                writeMask = shard;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this);
            }
        }
    }
}
