package com.mojang.blaze3d.vertex;

/** Stand-in for the game's vertex layouts. */
public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color");

    private DefaultVertexFormat() {
    }
}
