/*
 * Builds and caches render types for textured, translucent quads, either depth-tested against the
 * world or drawn over it. Extending RenderStateShard gives access to its protected shard constants
 * such as TRANSLUCENT_TRANSPARENCY, NO_CULL and COLOR_WRITE. The of method is the only entry
 * point; the constructor just forwards to the superclass.
 */
package tfar.lockon;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class ModRenderType extends RenderStateShard {
    public ModRenderType(String name, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    /**
     * While active, this shard switches depth testing off entirely, so quads show through terrain.
     * On clear it turns depth testing back on and resets the depth function, so later draws are
     * not left without depth tests.
     */
    private static final RenderStateShard.DepthTestStateShard REALLY_NO_DEPTH_TEST = new RenderStateShard.DepthTestStateShard(
            "combat_focus_no_depth", 519) {
        @Override
        public void setupRenderState() {
            RenderSystem.disableDepthTest();
        }

        @Override
        public void clearRenderState() {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(515);
        }
    };

    private static final RenderStateShard.ShaderStateShard POSITION_TEX_COLOR_SHADER = new RenderStateShard.ShaderStateShard(
            GameRenderer::getPositionTexColorShader);

    /**
     * Keys are the texture plus a depth-mode suffix. A concurrent map makes computeIfAbsent build
     * each render type at most once, even when called from several threads.
     */
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    /**
     * For example, texture combat_focus:images/dot.png with throughWalls true gives the key
     * combat_focus:images/dot.png|overlay and a render type named combat_focus_ plus that key.
     * Otherwise LEQUAL depth testing lets walls hide the quad. COLOR_WRITE leaves the depth buffer
     * untouched.
     */
    public static RenderType of(ResourceLocation texture, boolean throughWalls) {
        // One render type per texture and depth mode, created on first use.
        return CACHE.computeIfAbsent(texture + (throughWalls ? "|overlay" : "|occluded"), k -> RenderType.create(
                "combat_focus_" + k,
                DefaultVertexFormat.POSITION_TEX_COLOR,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.builder()
                        .setShaderState(POSITION_TEX_COLOR_SHADER)
                        .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setDepthTestState(throughWalls ? REALLY_NO_DEPTH_TEST : LEQUAL_DEPTH_TEST)
                        .setCullState(NO_CULL)
                        .setWriteMaskState(COLOR_WRITE)
                        .createCompositeState(false)));
    }
}
