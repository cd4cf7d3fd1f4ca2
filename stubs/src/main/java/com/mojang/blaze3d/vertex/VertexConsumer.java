package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stand-in for the game's vertex sink; a vertex is complete once its colour is set. */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setColor(float r, float g, float b, float a);
}
