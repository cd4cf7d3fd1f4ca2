package com.mojang.blaze3d.vertex;

/** Stand-in for a vertex layout: only its name. */
public class VertexFormat {
    public enum Mode {
        QUADS
    }

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
