package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Stand-in for Minecraft's buffer source: vertices are kept per render type and "drawn" into a list on endBatch. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** One vertex as drawn: camera-relative position, texture coordinates, colour. */
    record Vertex(float x, float y, float z, float u, float v, float r, float g, float b, float a) {
    }

    /** What one render type drew in a batch, and whether the depth test was on while it did. */
    record Batch(RenderType type, List<Vertex> vertices, boolean depthTest) {
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> pending = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> vertices = pending.computeIfAbsent(type, k -> new ArrayList<>());
            return new VertexConsumer() {
                private final Vector3f position = new Vector3f();
                private float u, v;

                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    pose.transformPosition(x, y, z, position);
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    this.u = u;
                    this.v = v;
                    return this;
                }

                @Override
                public VertexConsumer setColor(float r, float g, float b, float a) {
                    vertices.add(new Vertex(position.x, position.y, position.z, u, v, r, g, b, a));
                    return this;
                }
            };
        }

        public void endBatch() {
            pending.forEach((type, vertices) -> {
                type.setupRenderState();
                drawn.add(new Batch(type, vertices, RenderSystem.isDepthTestEnabled()));
                type.clearRenderState();
            });
            pending.clear();
        }
    }
}
